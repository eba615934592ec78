/*
 * Drives the Genres, Artists and Albums tabs and their detail pages inside the home screen,
 * checking row order, long-press menus and back navigation. Each test launches home with a "Mix"
 * playlist, moves the pager to a tab and finds its fragment by the tag "f" plus the tab id. It
 * then measures and lays out the RecyclerView at 1080 by 1920 so view holders exist before rows
 * are read. The shared checks checkTabMenu, checkSongMenu and addToPlaylist open the quick-action
 * menu by long press and tap an item by its title. They read the result from the view model's
 * current songs, its playback commands, the started activity or the playlist's song ids.
 */
package com.callaza.horizon.ui

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.model.LoadState
import app.model.Playlist
import com.callaza.horizon.services.MusicService
import com.callaza.horizon.ui.album.AlbumsFragment
import com.callaza.horizon.ui.home.NewHomeActivity
import com.callaza.horizon.ui.home.launchHome
import com.callaza.horizon.ui.home.remakeView
import com.callaza.impulse.free.R
import mediastore.MediaStoreProvider
import navigation.TabType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** The Genres, Artists and Albums tabs and their detail pages, driven as the home screen hosts them. */
@RunWith(RobolectricTestRunner::class)
class LibraryScreensTest {
    /**
     * Set in launch; every helper reads the pager, fragment manager and view model from it.
     */
    private lateinit var home: NewHomeActivity

    /**
     * Each round drains the main looper and sleeps 30 ms so background loads can post their
     * results.
     */
    private fun idle(times: Int = 10) = repeat(times) { ShadowLooper.idleMainLooper(); Thread.sleep(30) }

    private fun launch() {
        home = launchHome().get()
        // Mix is created before any check so addToPlaylist can expect it as the picker's first
        // row; twenty idle rounds let the insert land.
        home.viewModel.createPlaylist(Playlist("Mix", emptyList()))
        idle(20)
    }

    private fun page(type: TabType): Fragment {
        // Jumps to the tab's page without smooth scrolling, so no scroll animation needs to run.
        home.pager!!.setCurrentItem(home.pagerAdapter!!.pages.indexOfFirst { it.type == type }, false)
        idle()
        // The !! fails the test at once if the page's fragment was never made.
        return home.supportFragmentManager.findFragmentByTag("f" + type.id)!!
    }

    /** The page's list, laid out at a phone's size (the pager's pages are not measured here). */
    private fun list(fragment: Fragment, id: Int): RecyclerView = fragment.requireView().findViewById<RecyclerView>(id).apply { layOut(this) }

    private fun layOut(view: View) {
        // Exact specs followed by layout give the view a real size, which is what makes a
        // RecyclerView create holders for its visible positions.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /**
     * Lays out again before each lookup so holders exist for rows bound since; a row below the
     * 1920-pixel height has no holder and the !! then fails.
     */
    private fun row(list: RecyclerView, position: Int): View { layOut(list); return list.findViewHolderForAdapterPosition(position)!!.itemView }

    /**
     * Reads the title view at every adapter position, so it only works while all rows fit on
     * screen.
     */
    private fun texts(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.library_row_title).text.toString() }

    /** Taps the item with this title in the quick-action menu that is showing. */
    private fun menu(title: String) {
        // The popup's first child is the row of actions; each action's second child is its title,
        // and first throws if none matches.
        val row = (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup).getChildAt(0) as ViewGroup
        (0 until row.childCount).map { row.getChildAt(it) as ViewGroup }.first { (it.getChildAt(1) as TextView).text == title }.performClick()
        idle(2)
    }

    /**
     * Titles of the view model's current playing list, in queue order.
     */
    private fun playing() = home.viewModel.currentSongs.map { it.title }

    /**
     * The cast fails unless the last playback command is Loaded, which is where a queue action
     * leaves its songs.
     */
    private fun queued() = (home.viewModel.playbackCommands.value as LoadState.Loaded).songs.map { it.title }

    /** Play, queue, shuffle, share and playlist of a tab's long-press menu on the first row's songs. */
    private fun checkTabMenu(rowView: View, songs: List<String>, played: () -> List<String>) {
        // Play must make the row's songs the current list in the given order.
        rowView.performLongClick(); menu("Play")
        assertEquals(songs, played())
        rowView.performLongClick(); menu("Add To Queue")
        assertEquals(songs, queued())
        assertEquals("Added to Now Playing", ShadowToast.getTextOfLatestToast())
        rowView.performLongClick(); menu("Shuffle")
        // Shuffle is compared sorted, since only which songs are played is fixed.
        assertEquals(songs.sorted(), played().sorted())
        rowView.performLongClick(); menu("Share")
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)
        // The long press is passed as a lambda so addToPlaylist can open the menu itself.
        addToPlaylist(songs) { rowView.performLongClick() }
    }

    /** The menu's Add to Playlist offers the playlists; picking "Mix" appends the songs to it. */
    private fun addToPlaylist(songs: List<String>, longPress: () -> Unit) {
        longPress(); menu("Add to Playlist")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Mix is expected at the picker's first row, and the click then picks position 0.
        assertEquals("Mix", dialog.listView.adapter.getItem(0))
        dialog.listView.performItemClick(null, 0, 0)
        idle(20)
        val mix = home.viewModel.playlists.value!!.first { it.name == "Mix" }
        // Takes as many ids as there are songs from the end of Mix, because earlier checks in the
        // same test may already have appended to it, and maps each id back to its title through
        // allSongs.
        assertEquals(songs, mix.songIds.takeLast(songs.size).map { id -> home.viewModel.allSongs.first { it.id == id }.title })
    }

    /** A detail page's song menu: queue, share and playlist on the song at that row. */
    private fun checkSongMenu(song: String, longPress: () -> Unit) {
        longPress(); menu("Add To Queue")
        // Queueing one song leaves just that song in the playback command.
        assertEquals(listOf(song), queued())
        longPress(); menu("Share")
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)
        addToPlaylist(listOf(song), longPress)
    }

    @Test
    fun albumsGridMenuAndArtwork() {
        launch()
        val albums = page(TabType.ALBUMS) as AlbumsFragment
        val grid = list(albums, R.id.album_list)
        // Not alphabetical, so this checks the tab's own ordering.
        assertEquals(listOf("Night Drive", "Second Wind", "First Steps"), texts(grid))
        // The third album's art view has a drawable once the row is bound.
        assertNotNull(row(grid, 2).findViewById<android.widget.ImageView>(R.id.library_album_art).drawable)
        checkTabMenu(row(grid, 2), listOf("Morning Light", "Harbour Walk")) { playing() }

        // Change Artwork: the picker's image path is kept under the album title by Set, dropped by
        // Reset and by Cancel. The media store stand-in serves audio rows, whose _data column the
        // picker result is read from.
        val prefs = PreferenceManager.getDefaultSharedPreferences(home)
        val pick = Intent().setData(Uri.parse("content://media/external/audio/media/3"))
        fun artworkDialog(): AlertDialog {
            row(grid, 2).performLongClick(); menu("Change Artwork")
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        var dialog = artworkDialog()
        dialog.findViewById<View>(R.id.upload_artwork)!!.performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)
        // Delivered straight to the fragment, as the activity would forward the picker's result.
        albums.onActivityResult(101, Activity.RESULT_OK, pick)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(2)
        // Only the file name at the end of the path is checked, leaving the storage prefix
        // unchecked.
        assertTrue(prefs.getString("First Steps", "")!!.endsWith("01 city rain.mp3"))
        dialog = artworkDialog()
        dialog.findViewById<View>(R.id.reset_artwork)!!.performClick()
        // Reset removes the key at once, before any dialog button is pressed.
        assertNull(prefs.getString("First Steps", null))
        albums.onActivityResult(101, Activity.RESULT_OK, pick)
        // A pick after Reset followed by Cancel still leaves nothing stored.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); idle(2)
        assertNull(prefs.getString("First Steps", null))
        // A picked link that finds no row stores nothing.
        albums.onActivityResult(101, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/audio/media/99")))
        assertNull(prefs.getString("First Steps", null))
    }

    @Test
    fun albumPageSongsInTrackOrderAndBack() {
        launch()
        val albums = page(TabType.ALBUMS)
        // Row 0 is Night Drive; its detail page lists the album's two songs in track order.
        row(list(albums, R.id.album_list), 0).performClick()
        idle()
        // The detail page is found under its own tab id tag.
        val detail = home.supportFragmentManager.findFragmentByTag("f" + TabType.ALBUM_DETAIL.id)!!
        val songs = list(detail, R.id.detail_activity_list)
        assertEquals(listOf("Blue Engine", "Amber Road"), texts(songs))
        assertEquals("2 Songs", detail.requireView().findViewById<TextView>(R.id.detail_activity_num_of_songs).text.toString())
        row(songs, 1).performClick()
        assertEquals(listOf("Blue Engine", "Amber Road"), playing())
        // Tapping the second song plays the album from index 1.
        assertEquals(1, home.viewModel.currentIndex)
        checkSongMenu("Amber Road") { row(songs, 1).performLongClick() }
        home.onBackPressed()
        idle()
        // Back brings the Albums page back with an AlbumsFragment under its tag.
        assertTrue(home.pagerAdapter!!.hasPage(TabType.ALBUMS))
        assertTrue(home.supportFragmentManager.findFragmentByTag("f" + TabType.ALBUMS.id) is AlbumsFragment)
    }

    @Test
    fun artistsListPageGroupedByAlbumAndBack() {
        launch()
        val artists = page(TabType.ARTISTS)
        val rows = list(artists, R.id.album_list)
        assertEquals(listOf("Rosa Vega", "The Lanterns"), texts(rows))
        // Row 1, The Lanterns, has three songs, played in the order the tab gives them.
        checkTabMenu(row(rows, 1), listOf("city rain", "Morning Light", "Harbour Walk")) { playing() }

        row(rows, 1).performClick()
        idle()
        val detail = home.supportFragmentManager.findFragmentByTag("f" + TabType.ARTISTS_DETAIL.id)!!
        val groups = detail.requireView().findViewById<ExpandableListView>(R.id.list_expandable)
        // One group per album, in the order the artist's songs meet them; each opens and closes on a tap.
        val tap = { position: Int -> layOut(groups); groups.performItemClick(groups.getChildAt(position), position, 0); layOut(groups) }
        assertEquals(listOf("Second Wind", "First Steps"), (0..1).map { groups.expandableListAdapter.getGroup(it) })
        assertTrue(!groups.isGroupExpanded(0) && !groups.isGroupExpanded(1))
        tap(0)
        assertTrue(groups.isGroupExpanded(0))
        tap(0)
        assertTrue(!groups.isGroupExpanded(0))
        // Opens First Steps while Second Wind is closed, so the groups sit at rows 0 and 1 and
        // First Steps' songs at 2 and 3.
        tap(1)
        // Rows: Second Wind, First Steps, its songs Morning Light and Harbour Walk.
        tap(3)
        assertEquals(listOf("Morning Light", "Harbour Walk"), playing())
        // Tapping Harbour Walk queues its album from the start and plays index 1.
        assertEquals(1, home.viewModel.currentIndex)
        // Long press on flat row 2, Morning Light, sent through the list's listener directly.
        checkSongMenu("Morning Light") { groups.onItemLongClickListener.onItemLongClick(groups, groups.getChildAt(2), 2, 0) }
        home.onBackPressed()
        idle()
        // Back drops the detail page from the pager and leaves the Artists tab.
        assertTrue(home.pagerAdapter!!.hasPage(TabType.ARTISTS) && !home.pagerAdapter!!.hasPage(TabType.ARTISTS_DETAIL))

        // An artist with one album opens it, also when the page's view is made again.
        row(list(page(TabType.ARTISTS), R.id.album_list), 0).performClick()
        idle()
        val single = home.supportFragmentManager.findFragmentByTag("f" + TabType.ARTISTS_DETAIL.id)!!
        // Rebuilds the fragment's view, so the check covers the single group being opened again
        // and not only on first creation.
        remakeView(single)
        val albums = single.requireView().findViewById<ExpandableListView>(R.id.list_expandable)
        // Row 0 is Rosa Vega, with one album: one group, already expanded.
        assertEquals(1 to true, albums.expandableListAdapter.groupCount to albums.isGroupExpanded(0))
    }

    @Test
    fun genresFromMediaStorePageAndBack() {
        launch()
        val genres = page(TabType.GENRE)
        // Twenty more idle rounds before the genre rows are read.
        idle(20)
        val rows = list(genres, R.id.genre_list)
        assertEquals(listOf("Jazz", "Pop"), texts(rows))
        // For genres the played songs are read from the playback command in its Refreshing state,
        // and the cast fails on any other state.
        checkTabMenu(row(rows, 1), listOf("Morning Light", "Harbour Walk", "city rain")) {
            (home.viewModel.playbackCommands.value as LoadState.Refreshing).songs.map { it.title }
        }

        row(rows, 0).performClick()
        idle()
        val detail = home.supportFragmentManager.findFragmentByTag("f" + TabType.GENRE_DETAIL.id)!!
        val songs = list(detail, R.id.detail_activity_list)
        assertEquals(listOf("Blue Engine", "Amber Road", "Short Jingle"), texts(songs))
        row(songs, 2).performClick()
        // Tapping the third song plays the genre's list from index 2.
        assertEquals(2, home.viewModel.currentIndex)
        checkSongMenu("Blue Engine") { row(songs, 0).performLongClick() }
        home.onBackPressed()
        idle()
        // Back leaves the Genres page in the pager and removes its detail page.
        assertTrue(home.pagerAdapter!!.hasPage(TabType.GENRE) && !home.pagerAdapter!!.hasPage(TabType.GENRE_DETAIL))
    }
}
