package events

/** One-shot events the home screen sends to its view model. */
sealed class HomeEvent {
    /** The home menu button was tapped. */
    class MenuClicked : HomeEvent()

    /** The secondary action button was tapped. */
    class SecondaryActionClicked : HomeEvent()

    /** A plain click on the home screen. */
    class Click : HomeEvent()
}
