package app.home.actions

/** A screen that handles an action event passed to ActionCallbacks as a function. */
interface ActionHost {
    /**
     * Takes no arguments; the host decides what the action does.
     */
    fun handleAction()
}
