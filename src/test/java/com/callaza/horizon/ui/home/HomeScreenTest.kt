/*
 * Robolectric tests drive the home screen through the real activity, its bound playback service
 * and its view model. launchHome prepares the application first: it registers the provider, grants
 * or withholds storage permission, writes preferences, gives every player the same fake media
 * info, and starts the service and registers its binder. Only then does it build and show
 * NewHomeActivity, pumping the main looper until binding and the song list settle. idle lets work
 * on other threads post back to the main thread. Tests then act through views, touch events,
 * permission results, broadcasts or the view model, and assert on views, the service, started
 * intents or stored preferences. Several tests launch twice in one test, so the second launch
 * reads what the first one left.
 */
package com.callaza.horizon.ui.home

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.callaza.horizon.EqualizerActivity
import com.callaza.horizon.Hints
import com.callaza.horizon.NowPlayingFragment
import com.callaza.horizon.services.MusicService
import com.callaza.horizon.settingFragments.SettingsActivity
import com.callaza.horizon.ui.BuyPremiumFragment
import com.callaza.horizon.ui.album.AlbumDetailFragment
import com.callaza.horizon.ui.album.AlbumsFragment
import com.callaza.horizon.ui.allsongs.AllSongsFragment
import com.callaza.horizon.ui.playlist.PlayListFragment
import com.callaza.impulse.free.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.viewpagerindicator.TitlePageIndicator
import app.media2.MusicUtils
import app.model.LoadState
import app.model.ViewPagerFragment
import mediastore.MediaStoreProvider
import navigation.NavigationEvent
import navigation.TabType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

/**
 * Opens the home screen as the start command does: the media-store stand-in registered (with
 * media = false a later launch keeps the one it has, as a device keeps its media over a restart), the storage
 * permission granted (or not), and the playback service running, its binder handed to binds as the
 * system hands a running service's binder (with service = false it is not running, so binds wait);
 * the players get media info (3 minutes) for every song. firstRun null leaves the stored flag.
 * Waits until the library is synced and the service is bound. Other screens' tests may use it.
 */
fun launchHome(grant: Boolean = true, firstRun: Boolean? = false, service: Boolean = true, prefs: Map<String, Any> = emptyMap(), media: Boolean = true): ActivityController<NewHomeActivity> {
    val app = RuntimeEnvironment.getApplication()
    if (media) Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    if (grant) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // The first-run flag lives in the preferences file named after the package, not in the default
    // preferences that the prefs map fills. commit writes it synchronously, so onCreate already
    // sees it.
    if (firstRun != null) app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", firstRun).commit()
    val edit = PreferenceManager.getDefaultSharedPreferences(app).edit()
    // Each value goes to the put method for its type. Any type other than Boolean, Int or Set
    // falls to the String cast and throws ClassCastException. The Set cast is unchecked, so a set
    // of non-strings is only caught when it is read.
    prefs.forEach { (key, value) ->
        @Suppress("UNCHECKED_CAST")
        when (value) { is Boolean -> edit.putBoolean(key, value); is Int -> edit.putInt(key, value); is Set<*> -> edit.putStringSet(key, value as Set<String>); else -> edit.putString(key, value as String) }
    }
    // Committed before the activity is built, so every preference is in place when the screen
    // first reads it.
    edit.commit()
    // The second argument is the preparation delay; zero lets each prepare finish without waiting
    // on the looper clock.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180000, 0) }
    val intent = Intent(app, MusicService::class.java)
    // The service is created and started before the activity exists, so bindService finds it
    // already running; the binder from onBind is kept for the shadow.
    val binder = Robolectric.buildService(MusicService::class.java, intent).create().startCommand(0, 1).get().onBind(intent)
    // Registers that binder, so a bindService with this intent connects straight to the started
    // service.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, MusicService::class.java), binder)
    // Declared after the binder is set, so bindService for this component returns false and the
    // activity's musicService stays null.
    if (!service) shadowOf(app).declareComponentUnbindable(ComponentName(app, MusicService::class.java))
    val controller = Robolectric.buildActivity(NewHomeActivity::class.java).setup().visible()
    val home = controller.get()
    var waited = 0
    // Each wait is skipped when its flag is off, so a launch without a grant does not wait for
    // songs that never load. The loop runs at most 200 rounds of one pass and 20 ms (about 4 s)
    // and then falls through without failing, leaving any stall to the test's own assertions.
    while (((service && home.musicService == null) || (grant && home.viewModel.allSongs.isEmpty())) && waited++ < 200) idle(1)
    // Ten more passes let whatever the bind or the load set off reach the views.
    idle()
    return controller
}

/**
 * Each pass runs everything posted to the main looper so far. The real sleep gives other threads
 * time to post their results before the next pass. The default of 10 passes takes about 200 ms of
 * wall time.
 */
fun idle(times: Int = 10) = repeat(times) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }

/** Makes the fragment's view again on the same instance, as a return from the back stack does. */
fun remakeView(fragment: Fragment) {
    // commitNow runs each transaction at once, so the detach destroys the view before the attach
    // builds a new one, while the fragment's fields stay.
    fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
    fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
}

/** The home screen's jobs (issue 6), driven as the start command opens it. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Throws if no dialog has been shown or the latest one is not an androidx AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Queues the whole library from the given index through the view model, then idles so the
     * service and the player panel catch up.
     */
    private fun play(home: NewHomeActivity, index: Int) {
        home.viewModel.playSongs(home.viewModel.allSongs, index)
        idle()
    }

    /**
     * MotionEvent.obtain takes down time, event time, action, x, y and meta state. Sharing one
     * down time ties the events into one gesture. The event time is the current uptime, so advance
     * between calls sets their spacing.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float, down: Long) =
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))

    /**
     * Moves the main looper's clock forward and runs every task due by then, such as the delayed
     * long-press and tap-timeout callbacks the gestures depend on.
     */
    private fun advance(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    @Test
    fun storagePermissionIsAskedAndDenialsShowRetryThenQuit() {
        val home = launchHome(grant = false).get()
        val asked = shadowOf(home).lastRequestedPermission
        // Request code 1 is reused below when the results are delivered by hand.
        assertEquals(1, asked.requestCode)
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions.single())
        home.onRequestPermissionsResult(1, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // After the first denial the dialog offers Ok, and clicking it asks again; the new request
        // object checked below proves it.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).let { assertEquals("Ok", it.text); it.performClick() }
        idle()
        assertTrue(shadowOf(home).lastRequestedPermission !== asked)
        assertTrue(home.viewModel.allSongs.isEmpty())
        // After the second denial the same button reads Quit, and clicking it finishes the
        // activity.
        home.onRequestPermissionsResult(1, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).let { assertEquals("Quit", it.text); it.performClick() }
        idle()
        assertTrue(home.isFinishing)
    }

    @Test
    fun libraryLoadsOnlyOnceTheLaterGrantComes() {
        val home = launchHome(grant = false).get()
        idle()
        assertTrue(home.viewModel.allSongs.isEmpty())
        // Granted in the shadow as well as in the result, so any later permission check agrees
        // with the result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        home.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        var waited = 0
        while (home.viewModel.allSongs.isEmpty() && waited++ < 200) idle(1)
        // The library must hold five songs, and only after the grant.
        assertEquals(5, home.viewModel.allSongs.size)
    }

    @Test
    fun firstRunOpensHintsWhichCloseBackToHome() {
        // With the stored flag true, the start launches Hints with the appStart extra.
        val home = launchHome(firstRun = true).get()
        val hintsIntent = shadowOf(home).nextStartedActivity
        assertEquals(Hints::class.java.name, hintsIntent.component!!.className)
        assertTrue(hintsIntent.getBooleanExtra("appStart", false))
        // Hints is built from the captured intent so it receives that extra.
        val hints = Robolectric.buildActivity(Hints::class.java, hintsIntent).setup().get()
        hints.findViewById<View>(R.id.close_hints).performClick()
        assertTrue(hints.isFinishing)
        // Default true in getBoolean means a missing key would also fail here; closing the hints
        // must write false.
        assertFalse(app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).getBoolean("isFirstRun", true))
        // firstRun null leaves the false written by Hints, so a second launch starts nothing.
        assertEquals(null, shadowOf(launchHome(firstRun = null).get()).nextStartedActivity)
    }

    @Test
    fun sixTabsTitledAbovePagerStartOnSetting() {
        val home = launchHome().get()
        // The pager adapter doubles as the indicator's title provider; titles are read for
        // positions 0 to 5.
        val titles = (0 until 6).map { (home.pagerAdapter as TitlePageIndicator.TitleProvider).getPageTitle(it) }
        assertEquals(listOf("Genres", "Artists", "Albums", "All Songs", "Playlists", "Folders"), titles)
        val indicator = home.findViewById<View>(R.id.viewpager_titles)
        val (at, pagerAt) = IntArray(2).also { indicator.getLocationOnScreen(it) } to IntArray(2).also { home.pager!!.getLocationOnScreen(it) }
        // Index 1 of a screen location is y, so the indicator must have height and end at or above
        // the pager's top.
        assertTrue(indicator.height > 0 && at[1] + indicator.height <= pagerAt[1])
        // With no startup preference, the pager opens at position 3 and its fragment is tagged
        // "f3", i.e. "f" plus the position.
        assertEquals(3, home.pager!!.currentItem)
        assertTrue(home.supportFragmentManager.findFragmentByTag("f3") is AllSongsFragment)
        // The startup screen is stored as a string; "4" opens Playlists.
        val other = launchHome(prefs = mapOf("pref_key_startup_screen" to "4")).get()
        assertEquals(4, other.pager!!.currentItem)
        assertTrue(other.supportFragmentManager.findFragmentByTag("f4") is PlayListFragment)
    }

    @Test
    fun playerPanelShowsSongCollapsedAndExpandedWithArt() {
        val home = launchHome(prefs = mapOf("pref_key_show_album_art" to true)).get()
        play(home, 1)
        val song = home.viewModel.allSongs[1]
        assertEquals(song.title, home.currentPlayingTitle.text.toString())
        assertEquals(song.album, home.currentPlayingAlbum.text.toString())
        assertEquals(View.VISIBLE, home.musicBarCollapsed.visibility)
        home.slidingUpPanelLayout.setPanelState(PanelState.EXPANDED)
        assertEquals(View.VISIBLE, home.musicBarExpanded.visibility)
        assertEquals(View.GONE, home.musicBarCollapsed.visibility)
        assertEquals(listOf(song.title, song.artist, song.album), listOf(home.songTitle, home.songArtist, home.songAlbum).map { it.text.toString() })
        // The shadow player's position follows the looper clock while it plays. A minute of
        // advance followed by a UI update therefore shows 1:00. That is a third of the 3-minute
        // track, so both progress views fall strictly between empty and full.
        advance(60000)
        home.musicService!!.broadcastUiUpdate(3)
        idle()
        assertEquals("1:00 / " + MusicUtils.formatDuration(app, song.duration), home.songDuration.text.toString())
        assertTrue(home.circularProgressView.percent in 1f..99f && home.progressBar.progress > 0)
        assertEquals(View.VISIBLE, home.nowPlayingAlbumArt.visibility)
        assertEquals(View.VISIBLE, home.nowPlayingAlbumArtBlurred.visibility)
        home.slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED)
        assertEquals(View.VISIBLE, home.musicBarCollapsed.visibility)
    }

    @Test
    fun playerGesturesTapFlingLongPressDragAndDoubleTap() {
        val home = launchHome().get()
        play(home, 1)
        val service = home.musicService!!
        val panel = home.findViewById<View>(R.id.music_player_layout)
        var down = SystemClock.uptimeMillis()
        // Holding the touch 700 ms passes the long-press timeout and enters seeking mode.
        touch(panel, MotionEvent.ACTION_DOWN, 300f, 600f, down); advance(700)
        assertTrue(home.isSeeking)
        touch(panel, MotionEvent.ACTION_MOVE, 600f, 600f, down); idle()
        // Dragging right from x 300 to 600 must seek at least 80 s into the 180 s track.
        assertTrue("at ${service.getCurrentPosition()} of ${home.playerDuration}", service.getCurrentPosition() >= 80000)
        touch(panel, MotionEvent.ACTION_UP, 600f, 600f, down); idle()
        assertFalse(home.isSeeking)
        down = SystemClock.uptimeMillis()
        // A single tap, followed by 400 ms with no second tap, counts as a single tap, and that
        // pauses playback.
        touch(panel, MotionEvent.ACTION_DOWN, 500f, 600f, down); touch(panel, MotionEvent.ACTION_UP, 500f, 600f, down)
        advance(400); idle()
        assertFalse(service.isPlaying())
        down = SystemClock.uptimeMillis()
        // From x 900 to 100 within 20 ms is a fast leftward fling, which must skip from song 1 to
        // song 2.
        touch(panel, MotionEvent.ACTION_DOWN, 900f, 600f, down); advance(10)
        touch(panel, MotionEvent.ACTION_MOVE, 500f, 600f, down); advance(10)
        touch(panel, MotionEvent.ACTION_UP, 100f, 600f, down); idle()
        assertEquals(home.viewModel.allSongs[2], service.getCurrentTrack())
        down = SystemClock.uptimeMillis()
        // Two taps 60 ms apart form a double tap, which must start EqualizerActivity.
        touch(panel, MotionEvent.ACTION_DOWN, 500f, 600f, down); touch(panel, MotionEvent.ACTION_UP, 500f, 600f, down); advance(50)
        touch(panel, MotionEvent.ACTION_DOWN, 500f, 600f, down + 60); touch(panel, MotionEvent.ACTION_UP, 500f, 600f, down + 60); idle()
        assertEquals(EqualizerActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun repeatAndShuffleAreShownSentAndKept() {
        val controller = launchHome()
        val home = controller.get()
        play(home, 0)
        val repeat = home.findViewById<ImageView>(R.id.repeat_icon)
        // One click from the default changes the repeat mode to 2 in both the activity and the
        // service.
        repeat.performClick()
        assertEquals(2, home.repeatMode)
        assertEquals(2, home.musicService!!.repeatMode)
        assertEquals(home.getString(R.string.repeat_all_description), repeat.contentDescription)
        val shuffle = home.findViewById<ImageView>(R.id.shuffle_icon)
        shuffle.performClick()
        // Full alpha on the icon shows shuffle as on.
        assertEquals(1.0f, shuffle.alpha)
        assertEquals(2, home.musicService!!.shuffleMode)
        // Pausing and stopping the activity writes both modes to the default preferences.
        controller.pause().stop()
        assertEquals(2, prefs.getInt("pref_repeat", 0))
        assertEquals(2, prefs.getInt("pref_shuffle", 0))
    }

    @Test
    fun queueOptionsAndNavigationEventsOpenFullScreenPages() {
        val home = launchHome().get()
        // Every full-screen page goes under the tag "FRAGMENT_TAG"; the local function looks it up
        // again on each call.
        fun page() = home.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG")
        home.findViewById<View>(R.id.list_icon).performClick(); idle()
        assertTrue(page() is NowPlayingFragment)
        // Back removes the page, so the tag finds nothing afterwards.
        home.onBackPressed(); idle()
        assertEquals(null, page())
        home.viewModel.navigateTo(NavigationEvent.BuyPremium()); idle()
        assertTrue(page() is BuyPremiumFragment)
        home.viewModel.goBack(); idle()
        assertEquals(null, page())
        home.findViewById<View>(R.id.open_options).performClick(); idle()
        // The options button shows SettingsActivity under that same tag.
        assertTrue(page() is SettingsActivity)
    }

    @Test
    fun queuePageFollowsWhatTheServiceQueuesAndPlays() {
        val home = launchHome().get()
        play(home, 0)
        home.viewModel.addToNowPlaying(LoadState.Loaded(listOf(home.viewModel.allSongs[3])))
        // The next action is broadcast only to this package's receivers.
        app.sendBroadcast(Intent("com.callaza.action.next").setPackage(app.packageName)); idle()
        home.findViewById<View>(R.id.list_icon).performClick(); idle()
        val queue = (home.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG") as NowPlayingFragment).adapter!!
        // The queue page's adapter must hold the service's playlist and mark the service's current
        // position, here 1 after the added song and one skip.
        assertEquals(home.musicService!!.playlist, queue.songs)
        assertEquals(1, queue.currentPosition)
    }

    @Test
    fun wordUnderPlayPauseTellsWhatTheButtonShows() {
        val home = launchHome().get()
        val word = home.findViewById<TextView>(R.id.play_pause_label)
        play(home, 0)
        // While playing, the label names the action the button would take.
        assertEquals("Pause", word.text.toString())
        home.findViewById<View>(R.id.play_pause_button).performClick(); idle()
        assertEquals("Play", word.text.toString())
    }

    @Test
    fun backCollapsesPanelThenLeavesDetailElseMovesToBack() {
        val home = launchHome().get()
        home.slidingUpPanelLayout.setPanelState(PanelState.EXPANDED)
        home.onBackPressed()
        // With the panel expanded, back only collapses it.
        assertEquals(PanelState.COLLAPSED, home.slidingUpPanelLayout.getPanelState())
        home.pager!!.setCurrentItem(2, false); idle()
        // Swaps the Albums tab for album detail; tags use "f" plus the TabType id.
        home.updatePagerItem(TabType.ALBUMS, ViewPagerFragment(TabType.ALBUM_DETAIL, null)); idle()
        assertTrue(home.supportFragmentManager.findFragmentByTag("f" + TabType.ALBUM_DETAIL.id) is AlbumDetailFragment)
        // Back from the detail restores the albums list in that tab.
        home.onBackPressed(); idle()
        assertTrue(home.supportFragmentManager.findFragmentByTag("f" + TabType.ALBUMS.id) is AlbumsFragment)
        assertFalse(shadowOf(home).isTaskMovedToBack)
        // With nothing left to undo, back moves the task to the background instead of finishing.
        home.onBackPressed()
        assertTrue(shadowOf(home).isTaskMovedToBack)
    }

    @Test
    fun savedQueueComesBackInItsOrderAtItsSongFirstLaterOrFromAlbum() {
        // Three cases: the whole library from its first song, the whole library from its fourth
        // song, and the first song's album from its second song.
        for ((album, index) in listOf(false to 0, false to 3, true to 1)) {
            val first = launchHome()
            val model = first.get().viewModel
            val queue = if (album) model.getSongsByAlbum(model.allSongs[0].albumId) else model.allSongs.toList()
            model.playSongs(queue, index)
            idle()
            // Stopping the activity saves the session; thirty passes, about 600 ms, let the save
            // complete before the next launch.
            first.pause().stop()
            idle(30)
            val home = launchHome().get()
            // The bound service's UI update may come after the restore; its empty queue leaves it.
            home.musicService!!.notifyUiReady(); idle()
            // Pressing play on the fresh screen must bring back the saved queue in order,
            // positioned at the saved song.
            home.findViewById<View>(R.id.play_pause_button).performClick()
            idle()
            assertEquals(queue.map { it.title }, home.musicService!!.playlist.map { it.title })
            assertEquals(queue[index].title, home.musicService!!.getCurrentTrack()!!.title)
        }
    }

    @Test
    fun premiumUserHasNoBannerSlot() {
        // The purchase as the app keeps it: in its repository's preferences, made once a process.
        HomeViewModelFactory.repository(app).preferences.edit().putBoolean("PURCHASE_KEY", true).commit()
        val home = launchHome().get()
        // A premium purchase hides the banner slot entirely.
        assertEquals(View.GONE, home.findViewById<View>(R.id.bottom_adView).visibility)
    }

    @Test
    fun ratingOnTenthStartSessionKeptAndBackgroundSettingsApplied() {
        // A real 40 by 60 PNG in the app's files, so the skin preference points at a readable
        // image.
        val skin = java.io.File(app.filesDir, "skin.png")
        skin.outputStream().use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The open count starts at 8, so the rating dialog is expected on the second launch and
        // not the first.
        val first = launchHome(prefs = mapOf("com.callaza.APP_OPEN_COUNT_KEY" to 8, "selected.skin" to 14, "skins" to setOf(skin.path), "pref_key_blur_background" to true))
        play(first.get(), 2)
        val queue = first.get().viewModel.allSongs
        first.pause().stop()
        idle(30)
        // After the first run stops, the skin with blur on shows as a bitmap background.
        assertTrue(first.get().backgroundView!!.drawable is BitmapDrawable)
        // With binding refused, the second launch must restore the last queue and title without
        // the service.
        val home = launchHome(service = false, prefs = mapOf("pref_key_show_background_image" to false, "pref_key_full_screen" to true)).get()
        val rating = latestDialog()
        assertTrue(rating.isShowing)
        rating.findViewById<TextView>(R.id.sure_response)!!.performClick()
        // The positive answer opens the store details page for this package and closes the dialog.
        assertEquals("market://details?id=${app.packageName}", shadowOf(home).nextStartedActivity.dataString)
        assertFalse(rating.isShowing)
        assertEquals(queue.map { it.id }, home.viewModel.filteredSongs.map { it.id })
        assertEquals(queue[2].title, home.songTitle.text.toString())
        // With the background image turned off, a gradient is shown instead.
        assertTrue(home.backgroundView!!.drawable is GradientDrawable)
        assertTrue(home.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        // Drains earlier started-service records, so the next read sees only what the click
        // starts.
        while (shadowOf(app).nextStartedService != null) continue
        home.findViewById<View>(R.id.play_pause_button).performClick()
        // With no bound service, play starts MusicService by intent.
        assertEquals(MusicService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
