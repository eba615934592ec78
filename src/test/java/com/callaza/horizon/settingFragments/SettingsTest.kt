/*
 * Robolectric tests that open the settings fragment from the home screen, walk its main page and
 * sub-pages, and check what each entry stores, starts, broadcasts or shows. Other tests build the
 * equalizer and skins screens directly. The lateinit fields are set only by startService and
 * openSettings, so a test must call one of them before it uses home, controller or service.
 * Broadcasts land in sent only after listen has registered their actions, and idle runs after each
 * tap so that queued fragment transactions, dialogs and handler messages have finished before
 * anything is asserted.
 */
package com.callaza.horizon.settingFragments

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.model.Song
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.callaza.horizon.EqualizerActivity
import com.callaza.horizon.Hints
import com.callaza.horizon.services.MusicService
import com.callaza.horizon.ui.AboutActivity
import com.callaza.horizon.ui.BuyPremiumFragment
import com.callaza.horizon.ui.ExcludeFolderActivity
import com.callaza.horizon.ui.SkinsActivity
import com.callaza.horizon.ui.home.NewHomeActivity
import com.callaza.impulse.free.R
import mediastore.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.util.concurrent.TimeUnit

/** The settings page and its sub-pages as the home screen opens them, the equalizer and the skins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1500dp")
class SettingsTest {
    private lateinit var home: NewHomeActivity
    private lateinit var controller: ActivityController<NewHomeActivity>
    private lateinit var service: MusicService
    /**
     * These are getters, so each read goes to the current test's application; the settings pages
     * write to its default shared preferences.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Filled in arrival order by the receiver from listen, so tests read it by position or with
     * last().
     */
    private val sent = mutableListOf<Intent>()

    /**
     * Runs after every test so that billing state set by one test, such as the owned purchase in
     * buyEntryIsGoneOncePurchased, is reset before the next.
     */
    @After fun unpaid() = BillingClient.reset()

    /** Runs the main looper with the clock moving on, so frames draw and messages queued behind them run. */
    private fun idle(times: Int = 10) = repeat(times) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(10) }

    /** Records the local broadcasts with these actions. */
    private fun listen(vararg actions: String) = LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
        // The receiver is never unregistered, so it keeps recording for the rest of the test.
        override fun onReceive(context: Context, intent: Intent) { sent.add(intent) }
    }, IntentFilter().apply { actions.forEach { addAction(it) } })

    /** Starts and binds the playback service, as the home screen's first play command does. */
    private fun startService(): MusicService {
        val start = Intent(app, MusicService::class.java)
        // Creates the service and sends it one start command with flags 0 and start id 1.
        service = Robolectric.buildService(MusicService::class.java, start).create().startCommand(0, 1).get()
        // Makes bindService calls for this component hand out this instance's binder, so the home
        // screen talks to the same service the test holds.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java), service.onBind(start))
        return service
    }

    /** The home screen over the media-store stand-in, with the service, its settings opened with the options icon. */
    private fun openSettings(): SettingsActivity {
        // The service is started before the activity is built, so the home screen's bind during
        // setup finds the binder.
        startService()
        // Serves content queries under the "media" authority from MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        // With both storage permissions granted, the home screen loads its library without asking
        // for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // visible() attaches the window, so views are laid out and clicks reach them.
        controller = Robolectric.buildActivity(NewHomeActivity::class.java).setup().visible()
        home = controller.get()
        idle()
        home.findViewById<View>(R.id.open_options)!!.performClick()
        idle()
        // The cast throws if another fragment holds this tag at that moment, for example the
        // premium page.
        return home.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG") as SettingsActivity
    }

    /**
     * Looked up again on each call, because back navigation or recreation can replace the
     * instance.
     */
    private fun main() = home.supportFragmentManager.findFragmentByTag("SETTING_FRAGMENT_TAG") as SettingsMainFragment

    private fun click(page: PreferenceFragmentCompat, key: String) {
        // The !! makes a missing key fail here with an exception instead of at a later assertion.
        page.findPreference<Preference>(key)!!.performClick()
        idle()
    }

    /** Taps a main-page entry that opens a sub-page and returns the page shown. */
    private fun subPage(key: String): PreferenceFragmentCompat {
        click(main(), key)
        // After the tap, the fragment in the settings container is the newly opened page.
        return home.supportFragmentManager.findFragmentById(R.id.settings_fragment) as PreferenceFragmentCompat
    }

    /** A list entry picked in its dialog: the change listener, then the stored value. */
    private fun pick(page: PreferenceFragmentCompat, key: String, value: String): Preference {
        val list = page.findPreference<ListPreference>(key)!!
        // Calls the listener before storing, as a list dialog does: a listener that returns false
        // vetoes the change and leaves the stored value as it was.
        if (list.callChangeListener(value)) list.value = value
        idle()
        return list
    }

    /**
     * Takes the oldest recorded start and removes it, so each call reads the intent that the last
     * tap started.
     */
    private fun started(): Intent = shadowOf(home).nextStartedActivity

    /**
     * Throws a ClassCastException if the newest dialog is not an AppCompat AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(button: Int) {
        dialog().getButton(button).performClick()
        idle()
    }

    @Test
    fun mainPageOpensSubPagesWithTitlesAndItsEntries() {
        val settings = openSettings()
        // A lambda, so the title is read again after each navigation.
        val title = { settings.titleView!!.text.toString() }
        assertEquals("SETTINGS", title())
        val pages = mapOf("pref_category_album_art" to Pair("ALBUM ART", AlbumArtSettingsFragment::class.java),
            "pref_category_audio" to Pair("AUDIO", AudioSettingsFragment::class.java),
            "pref_category_interface" to Pair("INTERFACE", InterfaceSettingsFragment::class.java),
            "pref_category_playback" to Pair("PLAYBACK", PlaybackSettingsFragment::class.java))
        // Each sub-page is opened, checked for its class and title, then left with back so the
        // main page title returns.
        for ((key, page) in pages) {
            assertEquals(page.second, subPage(key).javaClass)
            assertEquals(page.first, title())
            home.onBackPressed()
            idle()
            assertEquals("SETTINGS", title())
        }
        val opens = mapOf("pref_key_exclude_folder" to ExcludeFolderActivity::class.java,
            "equalizer_activity" to EqualizerActivity::class.java, "hints_activity" to Hints::class.java,
            "pref_about" to AboutActivity::class.java)
        for ((key, screen) in opens) {
            click(main(), key)
            assertEquals(screen.name, started().component!!.className)
        }
        click(main(), "share_this_app")
        // Sharing starts a chooser, so the ACTION_SEND intent sits inside EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, (started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
        click(main(), "rate_this_app")
        assertEquals("market://details?id=com.callaza.impulse.free", started().dataString)
        click(main(), "pref_about")
        // Builds the about screen from the intent the tap actually started.
        val about = Robolectric.buildActivity(AboutActivity::class.java, started()).setup().get()
        assertEquals("Version 1.0", about.findViewById<TextView>(R.id.about_version)!!.text.toString())
        click(main(), "buy_app")
        // The premium page takes the settings host's tag, and back brings the main page back.
        assertTrue(home.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG") is BuyPremiumFragment)
        home.onBackPressed()
        idle()
        assertTrue(main().isAdded)
        assertEquals("SETTINGS", title())
    }

    @Test
    fun buyEntryIsGoneOncePurchased() {
        // Added before the settings open, so the main page already sees product_01 as owned when
        // it is built.
        BillingClient.owned += Purchase(arrayListOf("product_01"), "t1")
        openSettings()
        // Turning the screen shows the main page once.
        home = controller.recreate().get()
        idle()
        // Recreation restores fragments, so a count above one means the main page was added a
        // second time.
        assertEquals(1, home.supportFragmentManager.fragments.count { it is SettingsMainFragment })
        assertNull(main().findPreference<Preference>("buy_app"))
    }

    @Test
    fun albumArtSwitchesStoreTheKeysTheAppReads() {
        openSettings()
        val page = subPage("pref_category_album_art")
        // Each switch is tapped once, and each key is read with the opposite of the expected value
        // as its default, so an assertion passes only if that value was written.
        listOf("pref_key_show_album_art", "pref_key_lockscreen_art", "pref_key_blur_lockscreen_art").forEach { click(page, it) }
        assertTrue(prefs.getBoolean("pref_key_show_album_art", false))
        assertFalse(prefs.getBoolean("pref_key_lockscreen_art", true))
        assertTrue(prefs.getBoolean("pref_key_blur_lockscreen_art", false))
    }

    @Test
    fun audioPageShowsCrossfadeTypeAndSliderLengthsWithOffsets() {
        openSettings()
        val page = subPage("pref_category_audio")
        // "2" picks the crossfade entry, and the summary shows that entry's label.
        assertEquals("On next/previous: Crossfade", pick(page, "pref_key_manual_crossfade", "2").summary)
        assertEquals("2", prefs.getString("pref_key_manual_crossfade", null))
        val length = page.findPreference<Preference>("pref_key_crossfade_length")!!
        assertEquals("5000 ms", length.summary)
        // callChangeListener only runs the listener and does not store anything; a slider value of
        // 3000 shows 4000 ms, so the summary adds 1000.
        length.callChangeListener(3000)
        assertEquals("4000 ms", length.summary)
        val shortFade = page.findPreference<Preference>("pref_key_short_fade_length")!!
        // The short fade adds 500: a value of 200 shows 700 ms.
        shortFade.callChangeListener(200)
        assertEquals("700 ms", shortFade.summary)
        click(page, "pref_key_fade_play")
        click(page, "pref_key_fade_seek")
        // Both keys are read with true as the default, so the check fails unless both were stored
        // as false.
        assertFalse(prefs.getBoolean("pref_key_fade_play", true) || prefs.getBoolean("pref_key_fade_seek", true))
    }

    @Test
    fun interfacePageStartupScreenSkinsBackgroundAndFullScreen() {
        val settings = openSettings()
        val page = subPage("pref_category_interface")
        assertEquals("All Songs", page.findPreference<Preference>("pref_key_startup_screen")!!.summary)
        // Before the pick the summary reads "All Songs"; stored value "0" shows "Genres".
        assertEquals("Genres", pick(page, "pref_key_startup_screen", "0").summary)
        assertEquals("0", prefs.getString("pref_key_startup_screen", null))
        click(page, "pref_key_skins")
        assertEquals(SkinsActivity::class.java.name, started().component!!.className)
        click(page, "pref_key_show_background_image")
        // The background image is the grad6 resource, as the drawable's shadow records its source
        // id.
        assertEquals(R.drawable.grad6, shadowOf(home.backgroundView!!.drawable).createdFromResId)
        assertTrue(settings.view!!.background !is BitmapDrawable)
        click(page, "pref_key_blur_background")
        assertTrue(prefs.getBoolean("pref_key_blur_background", false))
        click(page, "pref_key_full_screen")
        // Full screen is checked as FLAG_FULLSCREEN on the home window's attributes.
        assertTrue(home.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
    }

    @Test
    fun bundledSkinShowsBehindHomeAndSettings() {
        // commit() writes at once, so the screens read skin 3 when they are created; both the home
        // background and the settings background come from normal4.
        prefs.edit().putInt("selected.skin", 3).commit()
        val settings = openSettings()
        assertEquals(R.drawable.normal4, shadowOf(home.backgroundView!!.drawable).createdFromResId)
        assertEquals(R.drawable.normal4, shadowOf(settings.view!!.background).createdFromResId)
    }

    @Test
    fun playbackPageHandWaveDialogHintsShakeAndIgnoreShortTracks() {
        // Registered before the settings open, so every broadcast sent by the playback switches is
        // recorded.
        listen("hand.wave.gesture.start", "hand.wave.gesture.stop", "com.callaza.TOGGLE_SHAKE_DETECTION")
        openSettings()
        val page = subPage("pref_category_playback")
        click(page, "pref_key_hand_wave")
        assertTrue(prefs.getBoolean("pref_key_hand_wave", false))
        assertEquals("hand.wave.gesture.start", sent.last().action)
        // The first turn-on shows a dialog, and its positive button opens the hints screen
        // scrolled to the bottom.
        press(DialogInterface.BUTTON_POSITIVE)
        val hints = started()
        assertEquals(Hints::class.java.name, hints.component!!.className)
        assertTrue(hints.getBooleanExtra("com.callaza.SCROLL_TO_BOTTOM_KEY", false))
        // The hints screen, built from that intent, does not finish itself on start.
        assertFalse(Robolectric.buildActivity(Hints::class.java, hints).setup().get().isFinishing)
        click(page, "pref_key_hand_wave")
        assertEquals("hand.wave.gesture.stop", sent.last().action)
        // The third tap turns the gesture on again and shows the dialog a second time.
        click(page, "pref_key_hand_wave")
        val second = dialog()
        second.findViewById<CheckBox>(R.id.dialog_do_not_show_again)!!.isChecked = true
        press(DialogInterface.BUTTON_NEGATIVE)
        click(page, "pref_key_hand_wave")
        click(page, "pref_key_hand_wave")
        // After "do not show again" and the negative button, a later turn-on shows no new dialog,
        // so the latest one is still the same instance.
        assertTrue(ShadowDialog.getLatestDialog() === second)
        assertEquals("On shake: Next track", pick(page, "pref_key_shake_option", "0").summary)
        // Choosing a shake action broadcasts the toggle with enable_shake set to true.
        assertTrue(sent.last().getBooleanExtra("enable_shake", false))
        // The stored value "5" shows 30 seconds, so the summary shows the entry label rather than
        // the stored value.
        assertEquals("Ignore tracks shorter than (seconds): 30", pick(page, "pref_key_ignore_track", "5").summary)
    }

    @Test
    fun sleepTimerSetsResetsShowsTimeLeftAndPausesPlaybackWhenDue() {
        // Every media file reports 600000 ms (10 minutes) with no preparation delay, which matches
        // the songs below, so no track ends during the clock jumps.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600000, 0) }
        openSettings()
        // Three ten-minute songs, with playback starting at the first.
        service.playList((1..3).map { Song(it.toLong(), "Song $it", 1, "Artist", 1, "Album", "", 600000) }, 0)
        idle()
        val page = subPage("pref_category_playback")
        val timer = page.findPreference<Preference>("pref_key_sleep_timer")!!
        assertEquals("not set", timer.summary)
        // Opens the timer dialog, fills both fields and closes it with the given button.
        val set = { minutes: String, seconds: String, button: Int ->
            timer.performClick()
            dialog().findViewById<EditText>(R.id.sleep_timer_min)!!.setText(minutes)
            dialog().findViewById<EditText>(R.id.sleep_timer_sec)!!.setText(seconds)
            press(button)
        }
        set("2", "0", DialogInterface.BUTTON_POSITIVE)
        assertEquals("2:00 left", timer.summary)
        // 2 minutes and 0 seconds is stored as 2 × 60000 = 120000 ms.
        assertEquals(120000L, prefs.getLong(SettingsActivity.SLEEP_TIMER_TIME_KEY, -1))
        set("", "", DialogInterface.BUTTON_NEGATIVE)
        // The negative button with empty fields clears the timer.
        assertEquals("not set", timer.summary)
        ShadowLooper.idleMainLooper(130, TimeUnit.SECONDS)
        // Moving the clock 130 s, past the two minutes first set, leaves playback running, which
        // shows the timer was cancelled.
        assertTrue(service.isPlaying())
        set("0", "5", DialogInterface.BUTTON_POSITIVE)
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS)
        // 0:05 followed by 7 s on the clock pauses playback.
        assertFalse(service.isPlaying())
    }

    @Test
    fun equalizerStoresWhatTheServiceRestoresAndSendsItsBroadcasts() {
        startService()
        listen(EqualizerActivity.UPDATE_BAND_LEVEL, EqualizerActivity.VOLUME, EqualizerActivity.ENABLE_EQUALIZER, EqualizerActivity.DISABLE_EQUALIZER)
        val eq = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
        // The first band slider starts at progress 60.
        assertEquals(60, eq.findViewById<SeekBar>(R.id.equalizer_slider_one)!!.progress)
        eq.findViewById<SeekBar>(R.id.equalizer_slider_two)!!.progress = 80
        // One idle lets the local broadcast be delivered, since LocalBroadcastManager dispatches
        // through the main looper.
        idle(1)
        assertEquals(80, prefs.getInt("slider_two", 0))
        // A slider move stores current_preset as -1.
        assertEquals(-1, prefs.getInt("current_preset", 0))
        assertEquals(1.toShort(), sent[0].getShortExtra("band_number", -1))
        // The second slider is band 1, and progress 80 becomes level 80 × 30 − 1500 = 900.
        assertEquals((80 * 30 - 1500).toShort(), sent[0].getShortExtra("band_level", 0))
        eq.findViewById<SeekBar>(R.id.equalizer_bass)!!.progress = 700
        eq.findViewById<SeekBar>(R.id.equalizer_virtualizer)!!.progress = 300
        // Bass and virtualizer are read without idling, so their values are stored as soon as the
        // sliders change.
        assertEquals(700, prefs.getInt("bass", 0))
        assertEquals(300, prefs.getInt("virtualizer", 0))
        eq.findViewById<SeekBar>(R.id.equalizer_volume)!!.progress = 50
        idle(1)
        // Volume progress 50 is sent as 0.5, progress divided by 100.
        assertEquals(0.5f, sent[1].getFloatExtra("volume", 0f))
        val onOff = eq.findViewById<SwitchCompat>(R.id.equalizer_switch)!!
        onOff.isChecked = false
        onOff.isChecked = true
        idle(1)
        // The first two broadcasts are the band and volume ones, so the switch's disable and
        // enable follow them in that order.
        assertEquals(listOf(EqualizerActivity.DISABLE_EQUALIZER, EqualizerActivity.ENABLE_EQUALIZER), sent.drop(2).map { it.action })
    }

    @Test
    fun equalizerWithoutDeviceEffectsOffersToExit() {
        startService()
        val eq = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
        idle()
        // With no audio effects available, the screen shows a dialog whose positive button
        // finishes it.
        press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(eq.isFinishing)
    }

    /** The gallery's answer to the image picked for upload: its file path. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(uri.path)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun skinsSelectUploadAndDeleteChangeTheBackground() {
        startService()
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        val image = File(app.filesDir, "mine.png")
        // Writes a 40×60 PNG for the skins screen to decode.
        image.outputStream().use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val skins = Robolectric.buildActivity(SkinsActivity::class.java).setup().visible().get()
        val grid = skins.findViewById<RecyclerView>(R.id.skins_recycler_view)!!
        val cell = { position: Int -> grid.findViewHolderForAdapterPosition(position)!!.itemView }
        // The 14 bundled skins take positions 0 to 13, and uploaded skins follow from 14.
        assertEquals(14, grid.adapter!!.itemCount)
        cell(2).performClick()
        assertEquals(2, prefs.getInt("selected.skin", -1))
        skins.findViewById<View>(R.id.skins_upload)!!.performClick()
        // Delivers the picker's result as if the user chose the file, with a URI that the Gallery
        // provider turns back into image.path.
        shadowOf(skins).receiveResult(shadowOf(skins).nextStartedActivity, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://gallery" + image.path)))
        idle()
        assertEquals(15, grid.adapter!!.itemCount)
        // The uploaded skin is added as the 15th cell, and its path is stored in the "skins" set.
        assertEquals(setOf(image.path), prefs.getStringSet("skins", null))
        val bundled = skins.backgroundView!!.drawable
        cell(14).performClick()
        assertEquals(14, prefs.getInt("selected.skin", -1))
        // The image loader decodes the file on its own thread.
        repeat(100) { if (skins.backgroundView!!.drawable === bundled) idle(1) }
        val custom = skins.backgroundView!!.drawable as BitmapDrawable
        // A width of 40 shows that the uploaded file, not a bundled skin, was decoded.
        assertEquals(40, custom.bitmap.width)
        cell(14).performLongClick()
        // A long press shows a list dialog, and its first item deletes the skin, removing the
        // cell, clearing the selection to -1 and replacing the background.
        dialog().listView.performItemClick(null, 0, 0)
        idle()
        assertEquals(14, grid.adapter!!.itemCount)
        assertEquals(-1, prefs.getInt("selected.skin", -1))
        assertTrue(skins.backgroundView!!.drawable !== custom)
    }

    @Test
    fun customSkinsKeepTheirOrderAndSelectionWhenOpenedAgain() {
        startService()
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        // The files are created empty, since this test only looks at paths and order.
        val images = listOf("d", "c", "b", "a").map { File(app.filesDir, "$it.png").apply { writeBytes(byteArrayOf()) } }
        var skins = Robolectric.buildActivity(SkinsActivity::class.java).setup().visible().get()
        for (image in images) {
            skins.findViewById<View>(R.id.skins_upload)!!.performClick()
            shadowOf(skins).receiveResult(shadowOf(skins).nextStartedActivity, Activity.RESULT_OK,
                Intent().setData(Uri.parse("content://gallery" + image.path)))
        }
        val grid = skins.findViewById<RecyclerView>(R.id.skins_recycler_view)!!
        idle()
        // Selects the skin for "c.png", whose grid position is 14 plus its index among the custom
        // skins.
        grid.findViewHolderForAdapterPosition(14 + skins.mCustomSkins!!.indexOf(images[1].path))!!.itemView.performClick()
        // Turns the stored selection back into a path by taking 14 from it and indexing
        // mCustomSkins.
        val selected = { screen: SkinsActivity -> screen.mCustomSkins!![prefs.getInt("selected.skin", -1) - 14] }
        val order = skins.mCustomSkins!!.toList()
        skins = Robolectric.buildActivity(SkinsActivity::class.java).setup().get()
        // A fresh screen must list the same paths in the same order and select the same path.
        assertEquals(order to images[1].path, skins.mCustomSkins!! to selected(skins))
        // A skin before the selected one deleted outside the app leaves the same skin selected.
        images[3].delete()
        skins = Robolectric.buildActivity(SkinsActivity::class.java).setup().get()
        // Comparing paths rather than indexes checks that the stored selection follows the skin
        // when the list shrinks ahead of it.
        assertEquals(images[1].path, selected(skins))
    }
}
