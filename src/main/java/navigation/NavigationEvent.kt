package navigation

/**
 * A full-screen page the home screen opens over its tabs (HomeViewModel.navigationEvent, shown by
 * ActionCallbacks). PlaylistDetail carries the smart-playlist bounds; all null for a saved playlist.
 */
sealed class NavigationEvent {
    class NowPlaying : NavigationEvent()
    class SelectSong : NavigationEvent()
    /**
     * All four fields are null for a saved playlist.
     */
    class PlaylistDetail(
        val fromYear: String?,
        val toYear: String?,
        val albumNames: Array<String>?,
        val artistNames: Array<String>?,
    ) : NavigationEvent()
    class BuyPremium : NavigationEvent()
    class Settings : NavigationEvent()
}
