package events

/** An action handed to ActionCallbacks as a function; its host handles it (ActionHost). */
open class ActionEvent
