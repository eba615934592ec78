/*
 * Holds the home screen's library state. Songs and playlists are read from the repository on the
 * IO dispatcher and published through LiveData on the main thread, and albums and artists are
 * derived from the songs. loadAllSongs fills the allSongs cache, and the album and artist song
 * lookups depend on that load having run. The playing queue is kept in currentSongs, currentIndex
 * and currentList; setCurrentSongs sets it, and loadLastMusicSession rebuilds it from the saved
 * session. Navigation, reload, back and playback requests are one-shot values set on LiveData for
 * the screen to observe, and each playlist write ends with a full playlist reload.
 */
package com.callaza.horizon.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.AdVisibilityController
import app.model.Album
import app.model.Artist
import app.model.IndexedItem
import app.model.LoadState
import app.model.Playlist
import app.model.Song
import repository.RepositoryContext
import navigation.NavigationEvent
import app.session.SessionUpdateEvent
import events.HomeEvent
import events.PlaylistEvent
import events.UiEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel(
    val repository: RepositoryContext
) : ViewModel() {

    private val mutableSongs = MutableLiveData<List<Song>>()
    val songs: LiveData<List<Song>> = mutableSongs

    private val mutableAlbums = MutableLiveData<List<Album>>()
    val albums: LiveData<List<Album>> = mutableAlbums

    private val mutableArtists = MutableLiveData<List<Artist>>()
    val artists: LiveData<List<Artist>> = mutableArtists

    private val mutableCurrentList = MutableLiveData<List<Song>>()
    val currentList: LiveData<List<Song>> = mutableCurrentList

    @JvmField
    val currentSongs: MutableList<Song> = mutableListOf()

    val mutableReload = MutableLiveData<Unit>()
    val reload: LiveData<Unit> = mutableReload

    /**
     * Position in the queue. setCurrentSongs sets it without a bounds check, while
     * loadLastMusicSession clamps it to at least 0.
     */
    var currentIndex = 0

    val mutableNavigationEvent = MutableLiveData<NavigationEvent>()
    val navigationEvent: LiveData<NavigationEvent> = mutableNavigationEvent

    val mutablePlaylists = MutableLiveData<List<Playlist>>()
    val playlists: LiveData<List<Playlist>> = mutablePlaylists
    /**
     * Filled only by loadAllSongs (removeSongs takes deleted songs out); getSongsByAlbum and
     * getSongsByArtist return empty lists until that load completes.
     */
    val allSongs: MutableList<Song> = mutableListOf()
    val mutablePlaybackCommands = MutableLiveData<LoadState>()
    val playbackCommands: LiveData<LoadState> = mutablePlaybackCommands
    var adController: AdVisibilityController? = null
    val songCount: LiveData<Int> = MutableLiveData()
    var currentPlaylist: Playlist? = null
    var selectedPosition = 0
    var selectedId = -1L
    /**
     * The queue restored by loadLastMusicSession. It falls back to the whole library when none of
     * the saved ids still matches a song.
     */
    var filteredSongs: List<Song> = emptyList()
    var filterMap: Map<String, IndexedItem> = emptyMap()

    fun createPlaylist(playlist: Playlist) {
        viewModelScope.launch {
            // Both steps run in sequence inside one coroutine, so the reload starts only after the
            // insert returns and the new playlist is included.
            withContext(Dispatchers.IO) { repository.createPlaylist(playlist) }
            loadAllPlaylists()
        }
    }

    fun loadAllPlaylists() {
        viewModelScope.launch {
            val allPlaylists = withContext(Dispatchers.IO) { repository.getAllPlaylists() }
            // Assigned after withContext returns, which puts it back on the scope's main
            // dispatcher that setValue requires.
            mutablePlaylists.value = allPlaylists
        }
    }

    fun loadAllSongs() {
        viewModelScope.launch {
            val songs = withContext(Dispatchers.IO) { repository.getAllSongs() }
            // The list is cleared and refilled in place rather than replaced, so every reference
            // to allSongs stays valid.
            allSongs.clear()
            allSongs.addAll(songs)
            // A song with a null artist gives an album and an artist with an empty name.
            val rawAlbums = allSongs.map { Album(it.albumId, it.album, it.albumArt, it.artist ?: "") }
            // distinctBy keeps the first song seen for each id. For example, two songs with
            // albumId 3 yield one album, named and pictured as the earlier song gives it.
            val albumList = rawAlbums.distinctBy {  it.id  }
            val rawArtists = allSongs.map { Artist(it.artist ?: "", it.artistId) }
            val artistList = rawArtists.distinctBy {  it.id  }
            // Albums and artists are published before songs, so an observer of songs finds both
            // already set.
            mutableAlbums.value = albumList
            mutableArtists.value = artistList
            mutableSongs.value = songs
        }
    }

    fun loadLastMusicSession(callback: (List<Song>) -> Unit) {
        viewModelScope.launch {
            val lastSession = withContext(Dispatchers.IO) { repository.getLastSession() }
            // The library is read afresh here and does not depend on allSongs having been loaded.
            val allSongs = withContext(Dispatchers.IO) { repository.getAllSongs() }
            // The session's position is the current index, falling back to 0 when there is no
            // session.
            currentIndex = lastSession?.position ?: 0

            if (lastSession != null && lastSession.songIds.isNotEmpty()) {
                // The saved ids keep the queue's own order.
                val songsById = allSongs.associateBy { it.id }
                // Ids with no matching song are dropped. For example, saved ids [5, 7, 9] with
                // song 5 deleted give [7, 9].
                val filteredList = lastSession.songIds.mapNotNull { songsById[it] }
                filteredSongs = filteredList
                if (filteredSongs.isEmpty()) {
                    filteredSongs = allSongs
                }
                // The saved current song keeps its place among the songs still in the library;
                // without it the queue starts at its first song.
                val currentId = lastSession.songIds.getOrNull(currentIndex)
                // Continuing the example with position 1: the saved id at index 1 is 7, which now
                // sits at index 0. A missing id, or a position past the saved list, gives -1,
                // which is clamped to 0.
                currentIndex = filteredSongs.indexOfFirst { it.id == currentId }.coerceAtLeast(0)
                callback(filteredSongs)
            } else {
                filteredSongs = allSongs
                callback(allSongs)
            }
        }
    }

    /**
     * The preference is read on the calling thread, and the result is false when the key has never
     * been written.
     */
    fun isPurchased(): Boolean = repository.preferences.getBoolean("PURCHASE_KEY", false)

    fun getSongsByAlbum(albumId: Long): List<Song> {
        // sortedBy is stable, so songs that share a track number keep their library order.
        return allSongs.filter { it.albumId == albumId }.sortedBy { it.trackNumber }
    }

    fun getSongsByArtist(artistId: Long): List<Song> {
        return allSongs.filter { it.artistId == artistId }.sortedBy { it.trackNumber }
    }

    fun navigateTo(event: NavigationEvent) {
        mutableNavigationEvent.value = event
    }

    fun reload() {
        mutableReload.value = Unit
    }

    fun sendPlaybackCommand(state: LoadState?) {
        // A null state is ignored, and the last command stays in place.
        if(state == null){
            return
        } else {
            mutablePlaybackCommands.value = state
        }
    }

    fun setCurrentSongs(list: List<Song>?, index: Int) {
        // A null or empty list is ignored, so the previous queue and index remain unchanged. The
        // index is not checked against the list size.
        if(list == null || list.isEmpty()){
            return
        } else {
            currentSongs.clear()
            currentSongs.addAll(list)
            currentIndex = index
            mutableCurrentList.value = list
        }
    }

    /** Deleted songs leave the song cache, the library, the albums and artists and every playlist that held them. */
    fun removeSongs(ids: List<Long>) {
        // The deleted songs leave the cache before the album and artist id sets are rebuilt from
        // the songs that remain.
        allSongs.removeAll { it.id in ids }
        // An album or artist with no songs left leaves its tab.
        val albumIds = allSongs.mapTo(HashSet()) { it.albumId }
        val artistIds = allSongs.mapTo(HashSet()) { it.artistId }
        // If albums or artists were never loaded, the value stays null.
        mutableAlbums.value = mutableAlbums.value?.filter { it.id in albumIds }
        mutableArtists.value = mutableArtists.value?.filter { it.id in artistIds }
        // The Playlist objects held in the LiveData value are changed in place. minus drops every
        // occurrence of each deleted id, and updatePlaylist then stores each playlist and reloads
        // the list.
        mutablePlaylists.value?.filter { playlist -> playlist.songIds.any { it in ids } }?.forEach {
            it.songIds = it.songIds - ids
            updatePlaylist(it)
        }
        // The repository delete is launched only after the in-memory state has been updated.
        viewModelScope.launch { repository.deleteSongs(ids) }
    }

    fun refreshPlaylists(refresh: Boolean) {
        // Passing false does nothing.
        if(refresh){
            loadAllPlaylists()
        } else {
            return
        }
    }

    fun updatePlaylist(playlist: Playlist?) {
        if(playlist == null){
            return
        } else {
            viewModelScope.launch {
                // The reload waits for the write to finish, so the published list matches what is
                // stored.
                withContext(Dispatchers.IO) {repository.updatePlaylist(playlist)}
                refreshPlaylists(true)
            }
        }
    }

    /** Set when the page opened over the tabs is to close; the home screen pops it. */
    val back = MutableLiveData<Unit>()

    /** ShowSongsWidget opens the songs of currentPlaylist. */
    val sessionState: MutableLiveData<SessionUpdateEvent> = object : MutableLiveData<SessionUpdateEvent>() {
        // LiveData's postValue also ends in setValue on the main thread, so a posted
        // ShowSongsWidget navigates too. The value is stored before the navigation fires.
        override fun setValue(value: SessionUpdateEvent?) {
            super.setValue(value)
            if (value is SessionUpdateEvent.ShowSongsWidget) navigateTo(NavigationEvent.PlaylistDetail(null, null, null, null))
        }
    }

    /** Opens the page that a screen's button asks for: settings, buy premium, the queue or the song picker. */
    fun sendEvent(event: Any) {
        // Events of any other type match no branch and are ignored.
        when (event) {
            is HomeEvent.MenuClicked, is UiEvent.ButtonClick -> navigateTo(NavigationEvent.Settings())
            is HomeEvent.SecondaryActionClicked -> navigateTo(NavigationEvent.BuyPremium())
            is HomeEvent.Click -> navigateTo(NavigationEvent.NowPlaying())
            is PlaylistEvent.NewPlaylist -> navigateTo(NavigationEvent.SelectSong())
        }
    }

    fun goBack() {
        back.value = Unit
    }

    /** Makes the list the current queue from position; the home screen plays currentList. */
    fun playSongs(songs: List<Song>, position: Int) = setCurrentSongs(songs, position)

    /**
     * play and songsForAlbum only forward their arguments, so they share the checks and the
     * allSongs dependency of the methods they call.
     */
    fun play(songs: List<Song>, position: Int) = playSongs(songs, position)

    fun songsForAlbum(albumId: Long): List<Song> = getSongsByAlbum(albumId)

    /** Loaded states append their songs to the playing queue. */
    fun addToNowPlaying(state: LoadState) = sendPlaybackCommand(state)
}
