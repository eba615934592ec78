/*
 * Drives the Folders tab inside the home screen under Robolectric and checks browsing, the
 * long-press menu, folder exclusion and the excluded-folders screen. Each test makes the playback
 * service bindable, sets up the media content provider and permissions, and launches the home
 * activity. It then polls until the view model's folder index is filled before moving the pager to
 * the Folders tab and caching its fragment and list. The helpers row, rows, open, back and menu
 * all act on that cached list, so after leaving the tab, tab is called again to refresh it.
 * Exclusions are read back from default shared preferences under the exclusion key.
 */
package com.callaza.horizon.ui

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.model.LoadState
import app.model.Playlist
import com.callaza.horizon.services.MusicService
import com.callaza.horizon.ui.home.NewHomeActivity
import com.callaza.horizon.ui.home.launchHome
import com.callaza.impulse.free.R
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Folders tab as the home screen hosts it, and the excluded-folders screen. */
@RunWith(RobolectricTestRunner::class)
class FoldersTest {
    /**
     * Set by launch, or directly by tests that build the home screen through launchHome; every
     * helper reads the pager and view model from it.
     */
    private lateinit var home: NewHomeActivity
    /**
     * Refreshed on each call to tab; the row helpers all read through this fragment's list
     * adapter.
     */
    private lateinit var folders: FolderFragment
    private lateinit var list: ListView
    /**
     * A getter, so each read fetches the default preferences of the running application instead of
     * holding one instance.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /**
     * Each round drains the main looper's posted work and then sleeps 30 ms so background work can
     * post its results; tab switches use the default ten rounds, open and back use two.
     */
    private fun idle(times: Int = 10) = repeat(times) { ShadowLooper.idleMainLooper(); Thread.sleep(30) }

    /** The playback service runs, so the screens' BaseActivity binds to it. */
    private fun startService() {
        val app = RuntimeEnvironment.getApplication()
        // Every file given to the shadow media player reports a fixed duration and no preparation
        // delay, so the service's playback calls can complete.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180000, 0) }
        val start = Intent(app, MusicService::class.java)
        // Creates the service and delivers one start command so it runs as a started service, then
        // hands its binder to the shadow application so a later bindService for this component
        // connects to this instance.
        val service = Robolectric.buildService(MusicService::class.java, start).create().startCommand(0, 1).get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java), service.onBind(start))
    }

    /** Opens the home screen once the sync has built the folder index, then the Folders tab. */
    private fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // Registers the media provider under the media authority so content resolver queries for
        // that authority reach it.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        // Granted before the activity is built so it does not stop at a permission request; the
        // late-grant test takes the other path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        startService()
        // setup runs create through resume, and visible attaches the window so the views can lay
        // out.
        home = Robolectric.buildActivity(NewHomeActivity::class.java).setup().visible().get()
        synced()
    }

    /** Waits until the sync has built the folder index, then opens the Folders tab. */
    private fun synced() {
        var waited = 0
        // Polls up to 300 single rounds, about nine seconds of sleeping in all; if the map stays
        // empty the loop gives up and tab still runs, so later assertions fail instead of the test
        // hanging.
        while (home.viewModel.filterMap.isEmpty() && waited++ < 300) idle(1)
        tab()
    }

    private fun tab() {
        // Finds the Folders page's index in the adapter and jumps there without smooth scrolling,
        // so no scroll animation needs to run.
        home.pager!!.setCurrentItem(home.pagerAdapter!!.pages.indexOfFirst { it.type == TabType.FOLDER }, false)
        idle()
        // Looked up by the tag "f" plus the tab id; the cast fails if some other fragment holds
        // that tag.
        folders = home.supportFragmentManager.findFragmentByTag("f" + TabType.FOLDER.id) as FolderFragment
        list = folders.requireView().findViewById(R.id.pathlist)
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, so it works
     * even when the list was never measured.
     */
    private fun row(position: Int): View = list.adapter.getView(position, null, list)

    /**
     * Maps every adapter position to the text of the view with this id, such as the folder name or
     * the count column.
     */
    private fun rows(id: Int) = (0 until list.adapter.count).map { row(it).findViewById<TextView>(id).text.toString() }

    private fun path() = folders.requireView().findViewById<TextView>(R.id.path).text.toString()

    /**
     * performItemClick calls the list's item click listener as a real tap would; two idle rounds
     * then let the new folder listing load.
     */
    private fun open(position: Int) { list.performItemClick(row(position), position, 0); idle(2) }

    /**
     * Goes through the activity's back handling, so the fragment's own back logic decides whether
     * to go up a folder or leave the tab.
     */
    private fun back() { home.onBackPressed(); idle(2) }

    /**
     * Titles of the songs the view model holds as the playing list, in queue order.
     */
    private fun playing() = home.viewModel.currentSongs.map { it.title }

    /** Long-presses a row and taps this title in the quick-action menu. */
    private fun menu(position: Int, title: String) {
        // The list itself anchors the menu.
        list.onItemLongClickListener.onItemLongClick(list, list, position, 0)
        // The popup's first child is the row of actions; each action is a group whose second child
        // is its title text, which is how the matching action is found, and first throws if no
        // title matches.
        val bar = (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup).getChildAt(0) as ViewGroup
        (0 until bar.childCount).map { bar.getChildAt(it) as ViewGroup }.first { (it.getChildAt(1) as TextView).text == title }.performClick()
        idle(2)
    }

    @Test
    fun browseRootsFoldersCountsPlayAndBack() {
        launch()
        // Back at the storage roots leaves the tab for the All Songs page.
        back()
        assertEquals(3, home.pager!!.currentItem)
        tab()
        // One row per storage root, and at the roots the path line shows "/".
        assertEquals(listOf("Internal Storage"), rows(R.id.folder_name))
        assertEquals("/", path())
        open(0)
        // Names and counts are paired so one assertion checks both columns: Music counts the six
        // songs below it, three in each artist folder.
        assertEquals(listOf("Music") to listOf("6 Songs"), rows(R.id.folder_name) to rows(R.id.song_count))
        open(0)
        // Off a device the storage root keeps its own name in the path line.
        assertEquals(Environment.getExternalStorageDirectory().path + "/Music", path())
        assertEquals(listOf("Rosa Vega", "The Lanterns") to listOf("3 Songs", "3 Songs"), rows(R.id.folder_name) to rows(R.id.song_count))
        open(0)
        assertEquals(listOf("02 Blue Engine.mp3", "03 Amber Road.mp3", "04 Short Jingle.mp3"), rows(R.id.folder_name))
        // For a song row the count column shows its duration as minutes and seconds, 5:05 being
        // 305 seconds.
        assertEquals("5:05", rows(R.id.song_count)[0])
        // A tap on a song plays the folder from that song.
        open(1)
        assertEquals(listOf("Blue Engine", "Amber Road", "Short Jingle"), playing())
        // Index 1 because the tapped row was the second in the folder and the whole folder is
        // queued from its start.
        assertEquals(1, home.viewModel.currentIndex)
        // Back goes up one folder at a time, then to the storage roots, then leaves the tab.
        back()
        assertEquals(listOf("Rosa Vega", "The Lanterns"), rows(R.id.folder_name))
        // A folder deleted since it was listed opens empty.
        File(Environment.getExternalStorageDirectory(), "Music/The Lanterns").deleteRecursively()
        open(1)
        // The path line still moves into the deleted folder even though nothing is listed there.
        assertEquals(emptyList<String>() to Environment.getExternalStorageDirectory().path + "/Music/The Lanterns", rows(R.id.folder_name) to path())
        // Three backs: from The Lanterns to Music, from Music to Internal Storage, from there to
        // the storage roots.
        back(); back(); back()
        assertEquals(listOf("Internal Storage"), rows(R.id.folder_name))
        assertEquals("/", path())
        back()
        assertEquals(3, home.pager!!.currentItem)
    }

    @Test
    fun folderMenuPlayQueuePlaylistShareAndExclude() {
        launch()
        // Made before browsing so the playlist picker has a known entry to choose.
        home.viewModel.createPlaylist(Playlist("Folder picks", emptyList()))
        // Twenty rounds let the playlist insert finish and reach the live playlist list.
        idle(20)
        // Into Internal Storage and then Music, so row 0 is the Rosa Vega folder.
        open(0); open(0)
        // The menu takes a folder's songs in the order the file system lists them: compared sorted.
        val rosa = listOf("Amber Road", "Blue Engine", "Short Jingle")
        menu(0, "Play")
        assertEquals(rosa, playing().sorted())
        menu(0, "Add To Queue")
        assertEquals(rosa, (home.viewModel.playbackCommands.value as LoadState.Loaded).songs.map { it.title }.sorted())
        menu(0, "Share")
        // Share leaves a chooser intent as the next started activity.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)
        menu(0, "Add to Playlist")
        val picker = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The picker row is found by its item rather than by an assumed position.
        picker.performItemClick(null, (0 until picker.count).first { picker.adapter.getItem(it) == "Folder picks" }, 0)
        idle(20)
        val picks = home.viewModel.playlists.value!!.first { it.name == "Folder picks" }
        // The queue holds the folder twice (played, then queued), the playlist once.
        assertEquals(home.viewModel.currentSongs.map { it.id }.distinct().sorted(), picks.songIds.sorted())
        // A folder holding only folders has no songs of its own to play.
        back()
        // Back returns to Internal Storage, whose row 0 is Music, a folder holding only
        // subfolders.
        menu(0, "Play")
        assertEquals("No Song inside this folder", ShadowToast.getTextOfLatestToast())

        open(0)
        // Excluding writes the folder's full path into the preference set and drops it from the
        // current listing at once.
        menu(0, "Exclude it!")
        assertEquals(setOf(Environment.getExternalStorageDirectory().path + "/Music/Rosa Vega"), prefs.getStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", null))
        assertEquals(listOf("The Lanterns"), rows(R.id.folder_name))
        // Coming back to the folder, the excluded one stays out.
        back(); open(0)
        assertEquals(listOf("The Lanterns"), rows(R.id.folder_name))
    }

    @Test
    fun tabMadeBeforeALateGrantShowsTheFoldersOnceSynced() {
        // Launched without the storage grant, so the tab is built before the folder index exists.
        home = launchHome(grant = false).get()
        tab()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The grant is recorded on the shadow first, so any permission check made while the result
        // callback runs passes.
        home.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // synced polls for the folder index and then looks the tab up again.
        synced()
        open(0)
        assertEquals(listOf("Music"), rows(R.id.folder_name))
    }

    @Test
    fun folderRemovedOnExcludedScreenShowsAgainOnReturn() {
        val music = Environment.getExternalStorageDirectory().path + "/Music"
        // Starts with Rosa Vega excluded, stored under the fragment's key constant through the
        // prefs passed to launchHome.
        val controller = launchHome(prefs = mapOf(FolderFragment.EXCLUDED_FOLDERS_KEY to setOf("$music/Rosa Vega")))
        home = controller.get()
        synced()
        open(0); open(0)
        assertEquals(listOf("The Lanterns"), rows(R.id.folder_name))
        val screen = Robolectric.buildActivity(ExcludeFolderActivity::class.java).setup().visible().get()
        // Tapping remove on the only excluded row clears it from the preferences.
        screen.findViewById<RecyclerView>(R.id.rvExcludedFolders).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.remove).performClick()
        // Cycles the home screen through stop and restart as returning from the other screen
        // would, before browsing again.
        controller.pause().stop().restart().start().resume()
        // Back to Internal Storage and into Music again so the listing is made afresh.
        back(); open(0)
        assertEquals(listOf("Rosa Vega", "The Lanterns"), rows(R.id.folder_name))
    }

    @Test
    fun excludedFoldersScreenListsRemovesAndGoesBack() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ExcludeFolderActivity::class.java)
        startService()
        var screen = Robolectric.buildActivity(ExcludeFolderActivity::class.java, intent).setup().get()
        // With nothing stored yet, the empty message shows and the list has no rows.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.excludeFolderMsg).visibility)
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.rvExcludedFolders).adapter!!.itemCount)

        // The stored path's leading slash is dropped in the path column, and its last segment
        // becomes the name.
        prefs.edit().putStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", setOf("/Internal Storage/Music/Rosa Vega")).apply()
        screen = Robolectric.buildActivity(ExcludeFolderActivity::class.java, intent).setup().visible().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rvExcludedFolders)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Rosa Vega", row.findViewById<TextView>(R.id.folder_name).text.toString())
        assertEquals("Internal Storage/Music/Rosa Vega", row.findViewById<TextView>(R.id.folder_path).text.toString())
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.excludeFolderMsg).visibility)
        // A second tap before the list settles finds the row gone.
        row.findViewById<View>(R.id.remove).performClick()
        row.findViewById<View>(R.id.remove).performClick()
        // The set is left empty rather than removed, so reading it with a null default gives an
        // empty set.
        assertEquals(emptySet<String>(), prefs.getStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", null))
        assertEquals(0, rows.adapter!!.itemCount)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.excludeFolderMsg).visibility)

        // The back arrow finishes the screen.
        screen.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(screen.isFinishing)
    }
}
