/*
 * Drives the home screen end to end under Robolectric. launch sets up the provider, permissions,
 * the bound playback service and two playlists. Each test then works the UI through helpers that
 * idle the looper, read bound rows, type into the latest dialog and tap quick-action menu items.
 * Results are checked both on screen and in the playlist rows that DataRepository stores.
 */
package com.callaza.horizon

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.model.LoadState
import app.model.Playlist
import com.callaza.horizon.services.MusicService
import com.callaza.horizon.ui.SelectSongFragment
import com.callaza.horizon.ui.home.NewHomeActivity
import com.callaza.horizon.ui.playlist.PlayListFragment
import com.callaza.impulse.free.R
import events.HomeEvent
import mediastore.MediaStoreProvider
import navigation.TabType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import repository.DataRepository
import repository.freshRepository
import com.callaza.horizon.ui.home.HomeViewModelFactory
import com.callaza.horizon.ui.home.remakeView
import java.util.concurrent.TimeUnit
import ui.adapters.SongAdapter

/** The Playlists tab, a playlist's page, the song picker and the play queue, as the home screen opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlaylistsTest {
    private lateinit var home: NewHomeActivity
    private lateinit var service: MusicService
    private val app get() = RuntimeEnvironment.getApplication()
    private val viewModel get() = home.viewModel

    /**
     * Each round runs 20 ms of main-looper time and then sleeps 30 ms of real time, which gives
     * background threads time to post their results before the next round.
     */
    private fun idle(times: Int = 10) = repeat(times) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(30) }

    /** The home screen over the media-store stand-in, bound to the playback service, with playlists "Mix" (songs 3, 1, 2) and "Empty". */
    private fun launch() {
        // A fresh repository per test keeps playlists made by one test out of the next.
        freshRepository(app)                                  // each test on its own impulse.db
        // Sets the factory's static repository field to null, so the view model is built on the
        // fresh repository and not on one kept from an earlier test.
        HomeViewModelFactory::class.java.getDeclaredField("repository").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180000, 0) }
        val start = Intent(app, MusicService::class.java)
        service = Robolectric.buildService(MusicService::class.java, start).create().startCommand(0, 1).get()
        // Binding to MusicService from the activity hands back this started service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java), service.onBind(start))
        home = Robolectric.buildActivity(NewHomeActivity::class.java).setup().visible().get()
        var waited = 0
        // Waits up to 200 rounds for the song list to load before playlists are built from its
        // ids.
        while (viewModel.allSongs.isEmpty() && waited++ < 200) idle(1)
        // The ad stand-in measures as tall as wrap_content allows, which leaves the pager no height.
        home.findViewById<View>(R.id.bottom_adView).visibility = View.GONE
        // Idles after each create so that its write completes before the next one starts.
        viewModel.createPlaylist(Playlist("Mix", listOf(3L, 1L, 2L)))
        idle(20)
        viewModel.createPlaylist(Playlist("Empty", emptyList()))
        idle(20)
    }

    private fun tab(): PlayListFragment {
        // The tab is found by its type rather than a fixed index, and is shown without a smooth
        // scroll.
        home.pager!!.setCurrentItem(home.pagerAdapter!!.pages.indexOfFirst { it.type == TabType.PLAYLIST }, false)
        idle()
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, here the
        // PLAYLIST tab's id.
        return home.supportFragmentManager.findFragmentByTag("f" + TabType.PLAYLIST.id) as PlayListFragment
    }

    /**
     * The page opened over the home screen, such as a playlist's page, the song picker or the
     * queue.
     */
    private fun page() = home.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG")

    /**
     * Fails if that position is not bound, for example when it is scrolled off screen.
     */
    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Reads only the first playlists.size rows, so the create row after them is left out. With
     * Recently Added, Smart Playlist, Mix and Empty, the create row sits at index 4.
     */
    private fun titles(tab: PlayListFragment) = (0 until tab.adapter!!.playlists.size).map { (row(tab.recyclerView!!, it).findViewById<TextView>(R.id.playlist_title)).text.toString() }

    private fun open(tab: PlayListFragment, name: String): PlaylistDetailFragment {
        row(tab.recyclerView!!, titles(tab).indexOf(name)).performClick()
        idle()
        return page() as PlaylistDetailFragment
    }

    /**
     * Collects every view of the given type depth-first, so the list follows layout order.
     */
    private fun <T : View> find(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /** Types into the dialog that is showing (its fields in order) and presses its positive button. */
    private fun answer(vararg texts: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // zip stops at the shorter list, so any fields beyond the given texts keep their current
        // content.
        find(dialog.window!!.decorView, EditText::class.java).zip(texts).forEach { (field, text) -> field.setText(text) }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(20)
    }

    /** Taps the item with this title in the quick-action menu that is showing. */
    private fun menu(title: String) {
        // Within the popup's first child, each item row holds its title TextView as child 1.
        val items = (shadowOf(app).latestPopupWindow.contentView as ViewGroup).getChildAt(0) as ViewGroup
        (0 until items.childCount).map { items.getChildAt(it) as ViewGroup }.first { (it.getChildAt(1) as TextView).text == title }.performClick()
        idle(20)
    }

    private fun storedIds(name: String): List<Long> =
        DataRepository.getInstance(app).playlistDao.getPlaylists().first { it.name == name }.songIds

    /**
     * Reads the helper's private callback so tests can call onMove, onSwiped and clearView
     * directly instead of making touch gestures.
     */
    private fun callback(helper: ItemTouchHelper): ItemTouchHelper.Callback =
        ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback

    @Test
    fun playlistsTabCreatesOptionsAndMenu() {
        launch()
        val tab = tab()
        assertEquals(listOf("Recently Added", "Smart Playlist", "Mix", "Empty"), titles(tab))
        row(tab.recyclerView!!, 4).performClick()          // the create row: a name dialog
        answer("Road trip")
        row(tab.recyclerView!!, 5).performClick()
        // Only one Road trip appears below, so a name that differs only in case creates no second
        // playlist.
        answer("road TRIP")                                  // names match regardless of case
        assertEquals(listOf("Recently Added", "Smart Playlist", "Mix", "Empty", "Road trip"), titles(tab))

        row(tab.recyclerView!!, 2).performLongClick(); menu("Play")
        // Play keeps Mix's stored id order of 3, 1, 2 rather than sorting by title.
        assertEquals(listOf("city rain", "Morning Light", "Harbour Walk"), viewModel.currentSongs.map { it.title })
        row(tab.recyclerView!!, 2).performLongClick(); menu("Add To Queue")
        // Add To Queue sends a Loaded command holding Mix's three songs.
        assertEquals(3, (viewModel.playbackCommands.value as LoadState.Loaded).songs.size)
        row(tab.recyclerView!!, 2).performLongClick(); menu("Share")
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)
        // Index 4 is now Road trip, which becomes Drive. Index 3, Empty, is deleted next.
        row(tab.recyclerView!!, 4).performLongClick(); menu("Rename")
        answer("Drive")
        row(tab.recyclerView!!, 3).performLongClick(); menu("Delete")
        assertEquals(listOf("Recently Added", "Smart Playlist", "Mix", "Drive"), titles(tab))
        // Recently Added and Smart Playlist appear on screen but are not stored rows.
        assertEquals(listOf("Mix", "Drive"), DataRepository.getInstance(app).playlistDao.getPlaylists().map { it.name })

        row(tab.recyclerView!!, 1).performClick()           // Smart Playlist: year range, albums, artists
        answer("2016", "", "", "Rosa, Lanterns")
        val smart = page() as PlaylistDetailFragment
        assertEquals(listOf("city rain", "Blue Engine", "Amber Road"), smart.songs.map { it.title })
    }

    @Test
    fun playlistPageSongsOrderMenuAndSave() {
        launch()
        val excluded = Environment.getExternalStorageDirectory().absolutePath + "/Music/The Lanterns/Second Wind"
        // Written straight to the shared preferences, so the exclusion is in place before any page
        // loads.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", setOf(excluded)).commit()
        val recent = open(tab(), "Recently Added")
        // Of the five synced titles only city rain is missing, so city rain is the song under the
        // excluded Second Wind folder.
        assertEquals(listOf("Amber Road", "Blue Engine", "Harbour Walk", "Morning Light"), recent.songs.map { it.title })
        remakeView(recent)                                   // back on the page from the back stack
        // Rebuilding the view still leaves the excluded song out.
        assertEquals(4, recent.songs.size)
        viewModel.goBack(); idle()

        val mix = open(tab(), "Mix")
        val list = mix.songsRecyclerView!!
        assertEquals(listOf("city rain", "Morning Light", "Harbour Walk"), mix.songs.map { it.title })
        row(list, 1).performClick()                          // plays the playlist from that song
        assertEquals(mix.songs, viewModel.currentSongs)
        // currentIndex follows the tapped row, 1, within the whole playlist.
        assertEquals(1, viewModel.currentIndex)

        val touch = callback(mix.itemTouchHelper!!)
        // Moves id 3 from row 0 to row 2, turning 3, 1, 2 into 1, 2, 3. Stored ids are only
        // checked after clearView has ended the drag.
        touch.onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(2)!!)
        touch.clearView(list, list.findViewHolderForAdapterPosition(2)!!)
        idle(20)
        assertEquals(listOf(1L, 2L, 3L), storedIds("Mix"))
        val swiped = list.findViewHolderForAdapterPosition(0)!!
        // Swiping row 0, which holds id 1, out of 1, 2, 3 leaves 2, 3 stored.
        touch.onSwiped(swiped, ItemTouchHelper.START)
        touch.clearView(list, swiped)
        idle(20)
        assertEquals(listOf(2L, 3L), storedIds("Mix"))

        row(list, 1).performLongClick(); menu("Add To Queue")
        // Row 1 now holds id 3, city rain, so only that song is queued.
        assertEquals(listOf("city rain"), (viewModel.playbackCommands.value as LoadState.Loaded).songs.map { it.title })
        row(list, 1).performLongClick(); menu("Share")
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)
        // Delete asks for confirmation first, and the positive button confirms it.
        row(list, 0).performLongClick(); menu("Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("city rain"), mix.songs.map { it.title })
        // The song is removed from the device's media store, not just from this playlist.
        app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_id = 2", null, null)!!.use { assertEquals(0, it.count) }
        idle(20)
        // After more idling, the stored playlist loses the deleted id as well.
        assertEquals(listOf(3L), storedIds("Mix"))                   // the stored playlist loses it too
    }

    @Test
    fun smartPlaylistSavesAsNewPlaylist() {
        launch()
        row(tab().recyclerView!!, 1).performClick()
        answer("", "", "Night", "")
        val smart = page() as PlaylistDetailFragment
        smart.requireView().findViewById<View>(R.id.playlistSave).performClick()
        answer("Nights")
        // The stored ids match the page's songs in the same order.
        assertEquals(smart.songs.map { it.id }, storedIds("Nights"))
        assertTrue(smart.songs.isNotEmpty())
    }

    @Test
    fun songPickerKeepsPlaylistSongsAndSaves() {
        launch()
        open(tab(), "Mix").requireView().findViewById<View>(R.id.playlist_add_songs).performClick()
        idle()
        var picker = page() as SelectSongFragment
        // Skips the first CheckBox in the tree, so the remaining boxes are indexed like
        // viewModel.allSongs.
        val boxes = { find(picker.requireView(), CheckBox::class.java).drop(1) }
        val mixRows = viewModel.allSongs.withIndex().filter { it.value.id in listOf(1L, 2L, 3L) }.map { it.index }
        // Songs already in Mix show as checked and cannot be unchecked.
        mixRows.forEach { assertTrue(boxes()[it].isChecked && !boxes()[it].isEnabled) }
        picker.requireView().findViewById<View>(R.id.select_all).performClick()
        idle()
        assertTrue(boxes().all { it.isChecked })
        picker.requireView().findViewById<View>(R.id.back_button).performClick()   // back: unchanged
        idle()
        // Leaving with back keeps Mix unchanged, even after select all.
        assertEquals(listOf(3L, 1L, 2L), storedIds("Mix"))

        open(tab(), "Mix").requireView().findViewById<View>(R.id.playlist_add_songs).performClick()
        idle()
        picker = page() as SelectSongFragment
        boxes()[viewModel.allSongs.indexOfFirst { it.id == 4L }].performClick()
        picker.requireView().findViewById<View>(R.id.done_button).performClick()
        idle(20)
        // Compared as a set, because only the membership of the added id 4 is checked.
        assertEquals(setOf(1L, 2L, 3L, 4L), storedIds("Mix").toSet())
    }

    @Test
    fun queuePlaylistPageAndPickerShowTheirBackgroundNotTheHome() {
        launch()
        // each shows BaseFragment's skin, the bundled default normal11, over the home screen
        fun skin() { idle(); assertEquals(R.drawable.normal11, shadowOf(page()!!.requireView().background).createdFromResId) }
        // skin() idles and then checks that the page's background was created from normal11. A
        // home Click event opens the queue page.
        viewModel.sendEvent(HomeEvent.Click()); skin()
        viewModel.goBack(); idle()
        open(tab(), "Mix").requireView().findViewById<View>(R.id.playlist_add_songs).performClick(); skin()
        // Going back from the picker returns to the playlist page, which shows the same
        // background.
        viewModel.goBack(); skin()
    }

    @Test
    fun nowPlayingQueuePlaysReordersAndSaves() {
        launch()
        // Queues the first five songs, starting at index 3.
        viewModel.setCurrentSongs(viewModel.allSongs.take(5), 3)
        idle(20)
        viewModel.sendEvent(HomeEvent.Click())
        idle()
        val queue = page() as NowPlayingFragment
        var adapter = queue.adapter as SongAdapter
        var list = queue.requireView().findViewById<RecyclerView>(R.id.now_playing_songs_list)
        assertEquals(3, adapter.currentPosition)
        // The playing row at 3 is bound, so it lies within the screen.
        assertTrue(list.findViewHolderForAdapterPosition(3) != null)

        row(list, 1).performClick()                           // plays that song
        // Tapping row 1 plays index 1 in the service.
        assertEquals(1, service.currentIndex)

        // itemTouchHelper is private in NowPlayingFragment, so it is read by reflection.
        val touch = callback(NowPlayingFragment::class.java.getDeclaredField("itemTouchHelper").let { it.isAccessible = true; it.get(queue) } as ItemTouchHelper)
        touch.onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)
        touch.clearView(list, list.findViewHolderForAdapterPosition(1)!!)
        idle()
        // Dragging row 0 onto row 1 moves the playing song from row 1 to row 0, and the adapter's
        // position follows it. The service's playlist takes the adapter's new order.
        assertEquals(adapter.songs, service.playlist)
        assertEquals(0, adapter.currentPosition)
        // Swipe flags sit in bits 8 to 15 of ItemTouchHelper's movement flags. Zero there means
        // the playing row cannot be swiped away.
        assertEquals(0, touch.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)!!) shr 8 and 0xff)
        val swiped = list.findViewHolderForAdapterPosition(2)!!
        touch.onSwiped(swiped, ItemTouchHelper.START)
        touch.clearView(list, swiped)
        idle()
        // Swiping row 2 away leaves four of the five songs in the service's queue.
        assertEquals(4, service.playlist.size)

        // Once stopped and started again, or made again, the page still moves one song a completion.
        remakeView(queue)
        // The adapter and the list are looked up again because remakeView builds new ones.
        adapter = queue.adapter as SongAdapter
        list = queue.requireView().findViewById<RecyclerView>(R.id.now_playing_songs_list)
        val before = adapter.currentPosition
        app.sendBroadcast(Intent("song.completion.action"))
        idle()
        // With before at 0, one completion broadcast moves the highlight to row 1, so the
        // equalizer shows on row 1 and is hidden on row 0.
        assertEquals(before + 1, adapter.currentPosition)      // the highlight moves on with the song
        assertEquals(View.VISIBLE, row(list, 1).findViewById<View>(R.id.equalizer_view).visibility)
        assertEquals(View.INVISIBLE, row(list, 0).findViewById<View>(R.id.equalizer_view).visibility)

        queue.requireView().findViewById<View>(R.id.save_now_playing).performClick()
        answer("Queue")
        // The saved playlist takes the queue's ids in the adapter's order.
        assertEquals(adapter.songs.map { it.id }, storedIds("Queue"))
    }
}

