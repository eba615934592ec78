package app.session

/** Requests that list screens put in HomeViewModel.sessionState. */
sealed class SessionUpdateEvent {
    /** Show the songs of HomeViewModel.currentPlaylist. */
    class ShowSongsWidget : SessionUpdateEvent()
}
