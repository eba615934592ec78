/*
 * Closed set of library loading states; Failed and Refreshing also carry the song list and a
 * position.
 */
package app.model

sealed class LoadState {
    class Loading : LoadState()
    class Loaded(val songs: List<Song>) : LoadState()
    class Empty : LoadState()
    class Failed(val songs: List<Song>, val position: Int) : LoadState()
    class Refreshing(val songs: List<Song>, val position: Int) : LoadState()
}
