/*
 * Drives the All Songs tab of the home screen on a phone-sized screen and checks its list, search,
 * sort, shuffle, multi-select, long-press actions, deletion, tag editing and settings shortcut
 * against five songs. Before each test the home screen is launched, the banner hidden and the
 * pager moved to the tab, and the test then waits until the adapter holds five songs; after each,
 * the playlists made are deleted off the main thread. settle runs the main looper in 100 ms steps
 * and draws the decor view so animations finish. waitFor polls a condition through settle until it
 * holds or 300 rounds pass. Menu actions are reached by child index in the ray menu and the
 * long-press popup, so the helpers' index tables must match the menus' order.
 */
package com.callaza.horizon.ui.allsongs

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.model.LoadState
import app.model.Playlist
import com.callaza.horizon.services.MusicService
import com.callaza.horizon.ui.home.NewHomeActivity
import com.callaza.horizon.ui.home.launchHome
import com.callaza.impulse.free.R
import com.ringdroid.RingdroidEditActivity
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import mediastore.MediaStoreProvider
import navigation.NavigationEvent
import navigation.TabType
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import repository.DataRepository
import java.io.File
import java.util.concurrent.TimeUnit

/** The All Songs tab as the home screen shows it, on the five songs of the media store stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AllSongsFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Kept so a test can pause and stop this home screen before launching another.
     */
    private lateinit var controller: ActivityController<NewHomeActivity>
    private lateinit var activity: NewHomeActivity
    private lateinit var fragment: AllSongsFragment
    /**
     * Getters read the fragment's current adapter and its songs on each use, so they follow
     * filtering, sorting and deletion.
     */
    private val adapter get() = fragment.songAdapter!!
    private val titles get() = adapter.songs.map { it.title }

    @Before
    fun openTab() {
        controller = launchHome()
        activity = controller.get()
        // The ads stand-in's banner is a plain view that, measured wrap_content, takes all the
        // pager's height; hidden here as for a user without ads.
        activity.bottomAdView.visibility = View.GONE
        // Pending layout and animations finish before the tab switch.
        settle()
        activity.pager!!.setCurrentItem(activity.pagerAdapter!!.pages.indexOfFirst { it.type == TabType.ALL_SONGS }, false)
        // Waits for the fragment under its tag, then for all five songs, since the list can fill
        // after the tab appears.
        waitFor { activity.supportFragmentManager.findFragmentByTag("f" + TabType.ALL_SONGS.id) != null }
        fragment = activity.supportFragmentManager.findFragmentByTag("f" + TabType.ALL_SONGS.id) as AllSongsFragment
        waitFor { fragment.songAdapter?.itemCount == 5 }
    }

    /** The database outlives the test (its instance is static): the playlists made here go. */
    @After
    fun dropPlaylists() {
        val dao = DataRepository.getInstance(app).playlistDao
        // Runs on a separate thread that is joined at once; a null playlists value deletes
        // nothing.
        Thread { fragment.viewModel.playlists.value?.forEach { dao.deletePlaylist(it.id) } }.apply { start(); join() }
    }

    /** Runs the main looper and draws the screen so view animations run to their end. */
    private fun settle() {
        // Twelve rounds of 100 ms of looper time, 1.2 s in all.
        repeat(12) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            val decor = activity.window.decorView
            // Width and height are raised to at least 1 because bitmap creation rejects a zero
            // size before the first layout.
            decor.draw(Canvas(Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        // Up to 300 tries, each a 30 ms sleep plus a settle.
        repeat(300) {
            if (condition()) return
            Thread.sleep(30)
            settle()
        }
        // A condition still false at the end fails the test with a message instead of returning
        // quietly.
        assertTrue("condition not met", condition())
    }

    private fun row(position: Int): View {
        val list = fragment.requireView().findViewById<FastScrollRecyclerView>(R.id.all_songs_list)
        // Uses the laid-out list's holder, so the position must be on screen; the !! fails
        // otherwise.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Ray menu items: 0 search, 1 shuffle, 2 multi-select, 3 sort, 4 settings. */
    private fun menuItem(index: Int) {
        // Children are clicked by index, following the table above.
        fragment.rayMenu!!.rayLayout.getChildAt(index).performClick()
        settle()
    }

    /** Long-press menu items: 0 queue, 1 playlist, 2 delete, 3 edit tags, 4 share, 5 cutter, 6 ringtone. */
    private fun longPressAction(position: Int, item: Int) {
        row(position).performLongClick()
        val popup = shadowOf(app).latestPopupWindow
        ((popup.contentView as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(item).performClick()
        settle()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun openAndCloseSearch() {
        menuItem(0)
        // Closing search restores the full list; tests use this to check that a choice survives
        // the list being rebuilt.
        fragment.requireView().findViewById<View>(R.id.back_from_search).performClick()
        settle()
    }

    /**
     * Looked up by title in the current list, so the song must still be shown.
     */
    private fun uriOf(title: String) = adapter.songs.first { it.title == title }.getUri()

    private fun road() = fragment.viewModel.playlists.value.orEmpty().firstOrNull { it.name == "Road" }

    private fun addPlaylist(): Playlist {
        fragment.viewModel.createPlaylist(Playlist("Road", emptyList()))
        waitFor { road() != null }
        return road()!!
    }

    /** Picks "Road" in the playlist dialog that is showing. */
    private fun pickRoad() {
        // The dialog's rows follow the order of the view model's playlists, so Road's index there
        // is its row.
        latestDialog().listView.performItemClick(null, fragment.viewModel.playlists.value!!.indexOf(road()), 0)
    }

    private fun startedChooserStreams(): List<Uri> {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Several songs are sent as ACTION_SEND_MULTIPLE with a list extra, one as a single stream
        // extra; both come back as a list to compare.
        return if (send.action == Intent.ACTION_SEND_MULTIPLE) send.getParcelableArrayListExtra(Intent.EXTRA_STREAM)!!
        else listOf(send.getParcelableExtra(Intent.EXTRA_STREAM)!!)
    }

    @Test
    fun listShowsAllSongsWithFastScrollAndATapPlaysFromThatSong() {
        // Titles sort without regard to case, so "city rain" sits between the B and H titles.
        assertEquals(listOf("Amber Road", "Blue Engine", "city rain", "Harbour Walk", "Morning Light"), titles)
        // The fast-scroll section for position 2 is its title's first letter, upper-cased.
        assertEquals("C", adapter.getSectionName(2))
        row(2).performClick()
        settle()
        // Tapping row 2 plays the whole list in shown order, starting from index 2.
        assertEquals(titles, fragment.viewModel.currentSongs.map { it.title })
        assertEquals(2, fragment.viewModel.currentIndex)
    }

    @Test
    fun searchFiltersOnTitleArtistAndAlbumAndClosingRestoresTheList() {
        menuItem(0)
        assertEquals(View.VISIBLE, fragment.searchBoxHolder!!.visibility)
        // Matching ignores case: "lanterns" matches an artist with three songs, "night drive" an
        // album with two, "RAIN" one title.
        fragment.searchBox!!.setText("lanterns")
        waitFor { adapter.itemCount == 3 }
        fragment.searchBox!!.setText("night drive")
        waitFor { titles == listOf("Amber Road", "Blue Engine") }
        fragment.searchBox!!.setText("RAIN")
        waitFor { titles == listOf("city rain") }
        fragment.requireView().findViewById<View>(R.id.back_from_search).performClick()
        settle()
        assertEquals(5, adapter.itemCount)
        assertEquals("", fragment.searchBox!!.text.toString())
        assertEquals(View.INVISIBLE, fragment.searchBoxHolder!!.visibility)
        assertEquals(View.VISIBLE, fragment.rayMenu!!.visibility)
    }

    @Test
    fun sortDialogSortsByItsRowsAndKeepsTheChoice() {
        // Rows are found by their text in the sort_type array, not by fixed positions.
        val rows = app.resources.getStringArray(R.array.sort_type).toList()
        menuItem(3)
        latestDialog().listView.performItemClick(null, rows.indexOf("Duration"), 0)
        // A row click sorts at once, before the dialog's OK is pressed.
        assertEquals(listOf("Harbour Walk", "Amber Road", "Morning Light", "city rain", "Blue Engine"), titles)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        openAndCloseSearch()
        assertEquals(listOf("Harbour Walk", "Amber Road", "Morning Light", "city rain", "Blue Engine"), titles)
        menuItem(3)
        // Reopened, the dialog shows the stored choice as checked.
        assertEquals(rows.indexOf("Duration"), latestDialog().listView.checkedItemPosition)
        latestDialog().listView.performItemClick(null, rows.indexOf("Title"), 0)
        assertEquals(listOf("Amber Road", "Blue Engine", "Harbour Walk", "Morning Light", "city rain"), titles)
        latestDialog().listView.performItemClick(null, rows.indexOf("Album"), 0)
        // Album order is checked on the album field itself, since titles tie within an album.
        assertEquals(listOf("First Steps", "First Steps", "Night Drive", "Night Drive", "Second Wind"), adapter.songs.map { it.album })
        latestDialog().listView.performItemClick(null, rows.indexOf("Artist"), 0)
        assertEquals("Rosa Vega", adapter.songs.first().artist)
    }

    @Test
    fun shuffleAllPlaysEverySongFromTheFirst() {
        menuItem(1)
        // Compared as a set and by size, since the shuffled order varies; playback starts at index
        // 0.
        assertEquals(titles.toSet(), fragment.viewModel.currentSongs.map { it.title }.toSet())
        assertEquals(5, fragment.viewModel.currentSongs.size)
        assertEquals(0, fragment.viewModel.currentIndex)
    }

    @Test
    fun multiSelectPlaysAddsSharesAndDeletesThePickedSongs() {
        val playlist = addPlaylist()
        fun pick(vararg positions: Int) {
            menuItem(2)
            assertEquals(View.VISIBLE, fragment.multiselectOptionHolder!!.visibility)
            for (p in positions) row(p).performClick()
        }
        fun option(id: Int) {
            fragment.requireView().findViewById<View>(id).performClick()
            settle()
        }
        pick(0, 2)
        // A picked row shows as activated until an action runs.
        assertTrue(row(2).isActivated)
        option(R.id.multiselect_play)
        assertEquals(listOf("Amber Road", "city rain"), fragment.viewModel.currentSongs.map { it.title })
        assertEquals(View.INVISIBLE, fragment.multiselectOptionHolder!!.visibility)
        // Running an action ends multi-select and clears the picked rows.
        assertEquals(false, row(2).isActivated)

        pick(1, 3)
        option(R.id.multiselect_share)
        // Both picked songs' content links are shared, in list order.
        assertEquals(listOf(uriOf("Blue Engine"), uriOf("Harbour Walk")), startedChooserStreams())

        pick(3)
        option(R.id.multiselect_add_to_playlist)
        pickRoad()
        // Only the one picked song's id reaches Road, and the playlist keeps its id.
        waitFor { road()?.songIds == listOf(adapter.songs[3].id) }
        assertEquals(playlist.id, road()!!.id)

        val gone = adapter.songs[0]
        pick(0)
        option(R.id.multiselect_delete)
        assertEquals(listOf("Blue Engine", "city rain", "Harbour Walk", "Morning Light"), titles)
        // The deleted song's media row is gone: a query on its link returns no rows.
        app.contentResolver.query(gone.getUri(), null, null, null, null)!!.use { assertEquals(0, it.count) }
        openAndCloseSearch()
        assertEquals(listOf("Blue Engine", "city rain", "Harbour Walk", "Morning Light"), titles)
    }

    @Test
    fun longPressQueuesSharesAddsToPlaylistAndOpensTheCutter() {
        addPlaylist()
        longPressAction(1, 0)
        val queued = fragment.viewModel.playbackCommands.value as LoadState.Loaded
        // Queueing one song leaves just that song in the playback command.
        assertEquals(listOf("Blue Engine"), queued.songs.map { it.title })

        longPressAction(1, 4)
        assertEquals(listOf(uriOf("Blue Engine")), startedChooserStreams())

        longPressAction(1, 1)
        pickRoad()
        waitFor { road()?.songIds == listOf(adapter.songs[1].id) }

        longPressAction(1, 5)
        val cutter = shadowOf(activity).nextStartedActivity
        assertEquals(RingdroidEditActivity::class.java.name, cutter.component!!.className)
        // The cutter receives the song's file path as its data.
        assertTrue(cutter.data!!.toString().endsWith("/Music/Rosa Vega/02 Blue Engine.mp3"))
    }

    @Test
    fun setRingtoneAsksForTheSettingsWriteGrantFirst() {
        val appOps = shadowOf(app.getSystemService(android.app.AppOpsManager::class.java))
        // With the write-settings op errored, the ringtone action first sends the user to that
        // settings screen for this package.
        appOps.setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.packageName, android.app.AppOpsManager.MODE_ERRORED)
        longPressAction(0, 6)
        val ask = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.action)
        assertEquals("package:" + app.packageName, ask.dataString)

        appOps.setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.packageName, android.app.AppOpsManager.MODE_ALLOWED)
        longPressAction(0, 6)
        // Once allowed, the same action sets the song's link as the default ringtone.
        assertEquals(uriOf("Amber Road"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun deleteAsksForTheWritePermissionThenDeletesTheFileRow() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val dialogs = ShadowDialog.getShownDialogs().size
        longPressAction(0, 2)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // While denied, delete only requests the permission and shows no confirm dialog, so the
        // shown count is unchanged.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val gone = adapter.songs[0]
        // The playlist holds the song about to be deleted so its removal there can be checked.
        fragment.viewModel.createPlaylist(Playlist("Road", listOf(gone.id)))
        waitFor { road() != null }
        longPressAction(0, 2)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(listOf("Blue Engine", "city rain", "Harbour Walk", "Morning Light"), titles)
        app.contentResolver.query(gone.getUri(), null, null, null, null)!!.use { assertEquals(0, it.count) }
        // the album page, the playlist and the song cache lose it too
        assertEquals(listOf("Blue Engine"), fragment.viewModel.getSongsByAlbum(gone.albumId).map { it.title })
        // The playlist and the song cache are updated in the background, hence the wait.
        waitFor { road()!!.songIds.isEmpty() && DataRepository.getInstance(app).songDao.allSongs.none { it.id == gone.id } }
    }

    @Test
    fun afterADeleteTheSavedSessionComesBackAtItsCurrentSong() {
        // Row 4, Morning Light, starts playing before row 0 is deleted and the home screen is
        // stopped.
        row(4).performClick()
        settle()
        longPressAction(0, 2)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        controller.pause().stop()
        settle()
        val home = launchHome(media = false).get()
        home.findViewById<View>(R.id.play_pause_button).performClick()
        settle()
        // The restored queue lacks the deleted song and keeps Morning Light current, though its
        // index has moved from 4 to 3.
        assertEquals(listOf("Blue Engine", "city rain", "Harbour Walk", "Morning Light"), home.musicService!!.playlist.map { it.title })
        assertEquals("Morning Light", home.musicService!!.getCurrentTrack()!!.title)
    }

    @Test
    fun anAlbumOrArtistWithNoSongsLeftLeavesItsTab() {
        repeat(2) {
            // Row 0 is deleted twice, Amber Road and then Blue Engine, which empties Night Drive
            // and Rosa Vega.
            longPressAction(0, 2)
            latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle()
        }
        assertEquals(setOf("First Steps", "Second Wind"), fragment.viewModel.albums.value!!.map { it.title }.toSet())
        assertEquals(listOf("The Lanterns"), fragment.viewModel.artists.value!!.map { it.artist })
    }

    @Test
    fun editTagsWritesTheFileAndRescansIt() {
        val song = adapter.songs[3]
        // The fourth song's file path is read from its DATA column, and the file is then
        // overwritten with audio frames the tag library can read and write.
        val path = app.contentResolver.query(song.getUri(), arrayOf(MediaStore.Audio.Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
        File(path).writeBytes(mp3Frames())
        longPressAction(3, 3)
        val dialog = latestDialog()
        val page = (app.getDrawable(R.drawable.grad5) as android.graphics.drawable.GradientDrawable).color!!.defaultColor
        // The album field's text color must contrast with the dialog background's gradient color
        // at a ratio of at least 4.5 to 1.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(dialog.findViewById<android.widget.EditText>(R.id.dialog_album)!!.currentTextColor, page) >= 4.5)
        dialog.findViewById<android.widget.EditText>(R.id.dialog_title)!!.setText("Morning Glory")
        dialog.findViewById<android.widget.EditText>(R.id.dialog_artist)!!.setText("Lanterns")
        dialog.findViewById<android.widget.EditText>(R.id.dialog_album)!!.setText("Steps")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits until the dialog has gone before reading the file.
        waitFor { !dialog.isShowing }

        val tag = AudioFileIO.read(File(path)).tag
        assertEquals(listOf("Morning Glory", "Lanterns", "Steps"), listOf(FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM).map { tag.getFirst(it) })
        assertEquals("Morning Glory", titles[3])
        val scan = shadowOf(app).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        assertEquals("file://$path", scan.dataString)
    }

    @Test
    fun settingsShortcutOpensTheSettings() {
        menuItem(4)
        // The shortcut only posts a Settings navigation event on the view model.
        assertTrue(fragment.viewModel.navigationEvent.value is NavigationEvent.Settings)
    }

    /** A short MPEG-1 Layer III stream (128 kbit/s, 44.1 kHz): frame headers over silent frames. */
    private fun mp3Frames(): ByteArray {
        val frame = ByteArray(417)
        frame[0] = 0xFF.toByte(); frame[1] = 0xFB.toByte(); frame[2] = 0x90.toByte(); frame[3] = 0x00
        // The one frame is repeated forty times back to back, indexed modulo its size.
        return ByteArray(frame.size * 40) { frame[it % frame.size] }
    }
}
