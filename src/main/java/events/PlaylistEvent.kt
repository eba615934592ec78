package events

/** Events the playlist screen sends to HomeViewModel.sendEvent. */
sealed class PlaylistEvent {
    /** "Add songs": pick songs for the current playlist. */
    class NewPlaylist : PlaylistEvent()
}
