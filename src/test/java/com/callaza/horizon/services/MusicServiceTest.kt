/*
 * Starts MusicService directly or through the home screen and checks playback through its three
 * MediaPlayers, the preferences it reads, broadcasts, media session, notification, sensors, audio
 * focus, equalizer and widget. Around the playing song the service keeps the next song in one
 * player and the previous song in another, so next() and previous() switch players. idle(ms)
 * advances the main looper's clock, so fades, crossfades and delays are checked against elapsed
 * time. Wherever a test depends on a preference, it is written before the service is built.
 */
package com.callaza.horizon.services

import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.audiofx.AudioEffect
import android.support.v4.media.MediaMetadataCompat
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.base.model.WidgetAction
import com.callaza.horizon.MyRemoteControlEventReceiver
import com.callaza.horizon.PlayerWidget
import com.callaza.impulse.free.R
import android.preference.PreferenceManager
import app.media3.MediaSessionCallback
import app.model.Song
import com.callaza.horizon.ui.home.NewHomeActivity
import com.callaza.horizon.ui.home.launchHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowAudioEffect
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MusicServiceTest {
    val app: Context = RuntimeEnvironment.getApplication()
    val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Five songs with ids 1 to 5 and titles Song 0 to Song 4, each 180000 ms long, the same length
     * the media info reports for every source.
     */
    val songs = (0..4).map { Song(it + 1L, "Song $it", 1, "Artist", 1, "Album", "", 180000) }

    @Before
    fun mediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180000, 0) }
    }

    /** Home screens opened as the start command opens them; stopped after the test, as they then stop listening. */
    val homes = mutableListOf<ActivityController<NewHomeActivity>>()
    /**
     * launchHome applies the given preferences, and the controller is kept so stopHomes can pause
     * and stop the activity afterwards.
     */
    fun home(prefs: Map<String, Any>): NewHomeActivity = launchHome(prefs = prefs).also { homes += it }.get()

    @After
    fun stopHomes() = homes.forEach { it.pause().stop() }

    /** Starts and binds the service as BaseActivity.bindService(true) does. */
    fun service(start: Intent = Intent(app, MusicService::class.java)): MusicService {
        // Creates the service, delivers one start command and binds it, then reaches the service
        // through its LocalBinder.
        val binder = Robolectric.buildService(MusicService::class.java, start).create()
            .startCommand(0, 1).get().onBind(start)
        return (binder as MusicService.LocalBinder).service
    }

    fun source(player: MediaPlayer?): DataSource = shadowOf(player).dataSource
    /**
     * The data source a player should hold for songs[index], built from that song's content URI.
     */
    fun sourceOf(index: Int): DataSource = DataSource.toDataSource(app, songs[index].getUri())
    fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

    /** What the service gave its media session (Robolectric's controller does not read it back). */
    fun sessionMetadata(service: MusicService): MediaMetadataCompat =
        ReflectionHelpers.getField(ReflectionHelpers.getField<Any>(service.mediaSession, "mImpl"), "mMetadata")

    @Test
    fun playsQueueWithNeighboursPreloadedNextPreviousAndSeek() {
        // With this manual crossfade value, next() switches players at once, unlike the fade
        // tested further down.
        prefs.edit().putString("pref_key_manual_crossfade", "0").commit()
        val service = service()
        service.playList(songs, 1)
        assertTrue(service.isPlaying())
        assertEquals(songs[1], service.getCurrentTrack())
        assertEquals(sourceOf(1), source(service.mediaPlayer1))
        assertEquals(sourceOf(2), source(service.mediaPlayer2))
        // Playing index 1 puts song 1 in player 1, the next song, 2, in player 2, and the previous
        // song, 0, in player 3.
        assertEquals(sourceOf(0), source(service.mediaPlayer3))
        idle(5000)
        service.next()
        assertEquals(2, service.activePlayerNumber)
        assertTrue(service.mediaPlayer2!!.isPlaying)
        // After next(), player 2 plays, and player 3, which held the old previous song, now holds
        // the new next one, songs[3].
        assertEquals(sourceOf(3), source(service.mediaPlayer3))
        service.previous()
        assertEquals(songs[1], service.getCurrentTrack())
        MediaSessionCallback(service).onSeekTo(5000)
        idle(1)
        // A seek through the session callback lands at 5000 ms, with up to 10 ms of slack for the
        // 1 ms of playback that follows.
        assertTrue(service.getCurrentPosition() in 5000..5010)
        service.togglePlayPause()
        idle(700)
        // The pause fades out before stopping. After 700 ms both the service and the player report
        // stopped.
        assertFalse(service.isPlaying())
        assertFalse(service.activePlayer!!.isPlaying)
    }

    @Test
    fun aShorterListStartedAfterALaterIndexPlaysTheChosenSong() {
        val service = service()
        service.playList(songs, 3)
        service.playList(songs.take(3), 1)
        // The index from the earlier, longer list must not carry over into the three-song list.
        assertEquals(songs[1], service.getCurrentTrack())
    }

    @Test
    fun shuffleRoundPlaysEachSongOnceFromTheChosenOneAndNothingAfterIt() {
        prefs.edit().putInt("pref_shuffle", 2).putString("pref_key_manual_crossfade", "0").commit()
        val service = service()
        service.playList(songs, 3)
        val heard = mutableListOf(service.currentIndex)
        repeat(4) { idle(5000); service.next(); heard += service.currentIndex }
        assertEquals(3, heard[0])
        // Five songs are heard in five steps, starting at 3, and each is heard once.
        assertEquals(listOf(0, 1, 2, 3, 4), heard.sorted())
        // repeat off: the round's last song ends while the auto-crossfade has started the next one
        service.getIdlePlayer()!!.start()
        shadowOf(service.activePlayer).invokeCompletionListener()
        assertFalse(service.isPlaying())
        // When the round's last song ends, every player stops, including the one started early.
        assertFalse(listOf(service.mediaPlayer1, service.mediaPlayer2, service.mediaPlayer3).any { it!!.isPlaying })
    }

    @Test
    fun repeatOneChosenOnTheHomeScreenLoopsTheSongThatNextBrings() {
        val home = home(mapOf("pref_key_manual_crossfade" to "0"))
        home.viewModel.playSongs(home.viewModel.allSongs, 0)
        idle(5000)
        home.findViewById<View>(R.id.repeat_icon).performClick()
        home.musicService!!.next()
        // One tap of the repeat icon makes the song that next() brings loop in its player.
        assertTrue(home.musicService!!.activePlayer!!.isLooping)
    }

    @Test
    fun previousWithoutFadeShowsItsSongOnTheHomeScreen() {
        val home = home(mapOf("pref_key_manual_crossfade" to "0"))
        home.viewModel.playSongs(home.viewModel.allSongs, 2)
        idle(5000)
        home.musicService!!.previous()
        idle(100)
        // The home screen's title shows allSongs[1] within 100 ms of previous() from index 2.
        assertEquals(home.viewModel.allSongs[1].title, home.currentPlayingTitle.text.toString())
    }

    @Test
    fun emptyQueueShuffleIconAndRandomShakeKeepTheAppRunning() {
        val home = home(mapOf("pref_key_shake_option" to "1"))
        val service = home.musicService!!
        assertTrue(service.playlist.isEmpty())
        home.findViewById<View>(R.id.shuffle_icon).performClick()
        // The icon still changes the mode with an empty queue, and the shake afterwards must not
        // start playback.
        assertEquals(2, service.shuffleMode)
        service.shakeListener.hearShake()
        assertFalse(service.isPlaying())
    }

    @Test
    fun endOfTrackFollowsRepeatMode() {
        prefs.edit().putInt("pref_repeat", 2).commit()
        val service = service()
        service.playList(songs, 4)
        // With pref_repeat at 2, the first song's player loops.
        assertTrue(service.activePlayer!!.isLooping)
        service.repeatMode = 1
        shadowOf(service.mediaPlayer1).invokeCompletionListener()
        // With repeatMode 1, the end of the last song, index 4, stops playback and keeps the
        // index.
        assertFalse(service.isPlaying())
        assertEquals(4, service.currentIndex)
        service.repeatMode = 3
        shadowOf(service.mediaPlayer1).invokeCompletionListener()
        // With repeatMode 3, the end wraps to index 0, which plays in player 2 and sends one
        // song.completion.action broadcast.
        assertEquals(0, service.currentIndex)
        assertEquals(2, service.activePlayerNumber)
        assertTrue(service.mediaPlayer2!!.isPlaying)
        assertEquals(1, shadowOf(app as android.app.Application).broadcastIntents.count { it.action == "song.completion.action" })
        // the end of a player that is not the active one changes nothing
        shadowOf(service.mediaPlayer1).invokeCompletionListener()
        // Player 1 is no longer the active player, so its end is ignored.
        assertEquals(0, service.currentIndex)
    }

    @Test
    fun manualCrossfadeTakesTheShortLengthAndAutoCrossfadeStartsBeforeTheEnd() {
        prefs.edit().putInt("pref_key_short_fade_length", 1000).putInt("pref_key_crossfade_length", 3000).commit()
        val service = service()
        service.playList(songs, 0)
        idle(2000)
        service.next()
        idle(500)
        assertTrue(service.mediaPlayer1!!.isPlaying && service.mediaPlayer2!!.isPlaying)
        // Both players sound during the 1000 ms short fade, while player 1 stays the active one.
        assertEquals(1, service.activePlayerNumber)
        idle(600)
        // By 1100 ms after next(), the fade is over and player 2 is active.
        assertEquals(2, service.activePlayerNumber)
        idle(175500)
        // Counted from next(), player 2 has run 176600 of its 180000 ms. That is 3400 ms from the
        // end, more than the 3000 ms crossfade length, so player 3 has not started yet.
        assertFalse(service.mediaPlayer3!!.isPlaying)
        idle(2000)
        // 2000 ms later only 1400 ms remain, which is inside the crossfade, so player 3 has
        // started.
        assertTrue(service.mediaPlayer3!!.isPlaying)
    }

    @Test
    fun pauseFadesOutAndSeekDucksWhenTheSettingsAreOn() {
        val service = service()
        service.playList(songs, 0)
        service.pause()
        idle(300)
        // At 300 ms the pause fade is still playing, and by 700 ms the player has stopped.
        assertTrue(service.activePlayer!!.isPlaying)
        idle(400)
        assertFalse(service.activePlayer!!.isPlaying)
        service.resume()
        idle(700)
        // as the home screen's long-press seek does
        service.fadeOutVolume = 1.0f
        service.handler!!.post(service.fadeOutStep)
        idle(1000)
        // Starting from full volume, 1000 ms of fadeOutStep bring the left channel below 0.2.
        assertTrue(shadowOf(service.activePlayer).leftVolume < 0.2f)
        prefs.edit().putBoolean("pref_key_fade_play", false).commit()
        service.pause()
        // With pref_key_fade_play false, the pause takes effect at once, without any idling.
        assertFalse(service.activePlayer!!.isPlaying)
    }

    @Test
    fun playWithinThePauseFadeIsShownAsPlaying() {
        val service = service()
        service.playList(songs, 0)
        service.togglePlayPause()
        idle(200)
        service.togglePlayPause()
        idle(1)
        // Playing again 200 ms into the pause fade is reported as playing at once, and the player
        // keeps sounding after the fade time has passed.
        assertTrue(service.isPlaying())
        idle(1000)
        assertTrue(service.isPlaying() && service.activePlayer!!.isPlaying)
    }

    @Test
    fun audioFocusLossPausesAndShortLossLowersThenRestoresTheVolume() {
        val audioManager = app.getSystemService(AudioManager::class.java)!!
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0)
        val service = service()
        service.playList(songs, 0)
        // The listener from the service's last focus request, called directly with each focus
        // change.
        val focusListener = shadowOf(audioManager).lastAudioFocusRequest.listener
        focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        idle(1000)
        // A duck lowers the music stream from 12 to 5 while playback goes on. Regaining focus
        // brings the volume back to 12.
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(service.isPlaying())
        focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        idle(1000)
        assertEquals(12, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        // A permanent loss pauses playback without any idling.
        assertFalse(service.isPlaying())
        // The ended service gives the focus back.
        service.onDestroy()
        // Destroying the service abandons focus with the same listener it used to request it.
        assertEquals(focusListener, shadowOf(audioManager).lastAbandonedAudioFocusListener)
    }

    @Test
    fun headphonesSleepTimerAndBluetoothBroadcastsControlPlayback() {
        val service = service()
        service.playList(songs, 0)
        // the home screen turns an unplug into a local PAUSE_PLAYER; the sleep timer sends ALART
        for (action in listOf("com.callaza.PAUSE_PLAYER", "com.callaza.ACTION_SET_ALART_AT_TIME")) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(action))
            idle(700)
            // Each local broadcast pauses playback within 700 ms, and playback is resumed before
            // the next broadcast.
            assertFalse(service.isPlaying())
            service.resume()
        }
        // The sleep timer action also works when it is sent as a global broadcast.
        app.sendBroadcast(Intent("com.callaza.ACTION_SET_ALART_AT_TIME"))
        idle(700)
        assertFalse(service.isPlaying())
        app.sendBroadcast(Intent("android.bluetooth.device.action.ACL_CONNECTED"))
        idle(200)
        // A Bluetooth connection resumes playback within 200 ms, and a disconnect pauses it within
        // 10 ms.
        assertTrue(service.isPlaying())
        app.sendBroadcast(Intent("android.bluetooth.device.action.ACL_DISCONNECTED"))
        idle(10)
        assertFalse(service.isPlaying())
    }

    @Test
    fun notificationButtonsOpenHomeAndSessionMetadataFollowArtSettings() {
        val service = service()
        service.playList(songs, 2)
        val notification = shadowOf(service).lastForegroundNotification
        // Three actions, the middle one showing Pause while a song plays.
        assertEquals(listOf("Previous", "Pause", "Next"), notification.actions.map { it.title.toString() })
        assertEquals(
            "com.callaza.horizon.ui.home.NewHomeActivity",
            shadowOf(notification.contentIntent).savedIntent.component!!.className
        )
        val metadata = sessionMetadata(service)
        assertEquals("Song 2", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        // With the default settings, the session metadata carries album art.
        assertNotNull(metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART))
        notification.actions[1].actionIntent.send()
        idle(700)
        // The Pause action's pending intent pauses the service within 700 ms.
        assertFalse(service.isPlaying())
        prefs.edit().putBoolean("pref_key_lockscreen_art", false).commit()
        service.updateMetadata()
        // Turning pref_key_lockscreen_art off and refreshing removes the art from the session
        // metadata.
        assertNull(sessionMetadata(service).getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART))
    }

    @Test
    fun mediaButtonsAndSessionCommandsBecomeTheAppsBroadcasts() {
        prefs.edit().putString("pref_key_manual_crossfade", "0").commit()
        val service = service()
        service.playList(songs, 0)
        idle(5000)
        // Delivers a key-down media button intent to the manifest receiver.
        fun press(code: Int) = MyRemoteControlEventReceiver().onReceive(
            app, Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, code))
        )
        press(KeyEvent.KEYCODE_MEDIA_NEXT)
        idle(10)
        assertEquals(1, service.currentIndex)
        MediaSessionCallback(service).onSkipToPrevious()
        idle(10)
        assertEquals(0, service.currentIndex)
        press(KeyEvent.KEYCODE_HEADSETHOOK)
        idle(10)
        // A headset hook press here ends with the service stopping itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun stopWhileTheHomeScreenIsBoundStopsTheSound() {
        val service = service()
        service.playList(songs, 0)
        app.sendBroadcast(Intent("com.callaza.action.stop"))
        idle(700)
        // All three players fall silent, not only the active one.
        assertFalse(listOf(service.mediaPlayer1, service.mediaPlayer2, service.mediaPlayer3).any { it!!.isPlaying })
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(12112)
        // The notification posted under id 12112 then offers Play as its middle action.
        assertEquals("Play", notification.actions[1].title.toString())
    }

    @Test
    fun shakeAndHandWaveControlPlayback() {
        val sensorManager = app.getSystemService(SensorManager::class.java)!!
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)
        // The proximity sensor reports a maximum range of 5, the reading sent below for the far
        // side of the wave.
        shadowOf(proximity).setMaximumRange(5f)
        shadowOf(sensorManager).addSensor(proximity)
        prefs.edit().putString("pref_key_shake_option", "0").putBoolean("pref_key_hand_wave", true)
            .putString("pref_key_manual_crossfade", "0").commit()
        val service = service()
        service.playList(songs, 0)
        idle(5000)
        assertTrue(shadowOf(sensorManager).hasListener(service.shakeDetector))
        service.shakeListener.hearShake()
        // With shake option "0", a shake skips to the next song.
        assertEquals(1, service.currentIndex)
        LocalBroadcastManager.getInstance(app)
            .sendBroadcast(Intent("com.callaza.TOGGLE_SHAKE_DETECTION").putExtra("enable_shake", false))
        idle(10)
        // The toggle broadcast with enable_shake set to false unregisters the shake detector.
        assertFalse(shadowOf(sensorManager).hasListener(service.shakeDetector))
        // The ended service stops listening for shakes.
        val ended = service()
        assertTrue(shadowOf(sensorManager).hasListener(ended.shakeDetector))
        ended.onDestroy()
        // A second service registers its own detector, and onDestroy unregisters it.
        assertFalse(shadowOf(sensorManager).hasListener(ended.shakeDetector))
        fun distance(cm: Float) = shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(proximity, floatArrayOf(cm)).build())
        distance(0f)
        idle(200)
        distance(5f)
        idle(600)
        // A near reading followed by a far one 200 ms later pauses playback within 600 ms.
        assertFalse(service.isPlaying())
    }

    @Test
    fun equalizerRestoredFromPreferencesAndChangedByTheEqualizerScreen() {
        for (type in listOf(AudioEffect.EFFECT_TYPE_EQUALIZER, AudioEffect.EFFECT_TYPE_BASS_BOOST, AudioEffect.EFFECT_TYPE_VIRTUALIZER)) {
            // Descriptors for the three effect types are registered so the service can create
            // those effects under Robolectric.
            ShadowAudioEffect.addEffect(AudioEffect.Descriptor(type.toString(), UUID.randomUUID().toString(), AudioEffect.EFFECT_INSERT, "fx", "test"))
        }
        prefs.edit().putInt("slider_one", 80).putInt("bass", 700).putInt("virtualizer", 300).commit()
        val controller = service().equalizerController!!
        val range = controller.equalizer!!.bandLevelRange
        // Band 0 is restored from slider_one as a percentage of the level range, using integer
        // division. For example, with a range of -1500 to 1500, 3000 / 100 = 30, and 80 × 30 −
        // 1500 = 900.
        assertEquals((80 * ((range[1] - range[0]) / 100) + range[0]).toShort(), controller.equalizer!!.getBandLevel(0))
        // The bass and virtualizer preferences come back as the effects' strengths, unchanged.
        assertEquals(700.toShort(), controller.bassBoost!!.roundedStrength)
        assertEquals(300.toShort(), controller.virtualizer!!.roundedStrength)
        val local = LocalBroadcastManager.getInstance(app)
        local.sendBroadcast(Intent("com.callaza.horizon.UPDATE_BAND_LEVEL").putExtra("band_number", 1.toShort()).putExtra("band_level", 300.toShort()))
        local.sendBroadcast(Intent("com.callaza.horizon.DISABLE_EQUALIZER"))
        idle(10)
        // The band update reaches equalizerSecondary, and the disable broadcast turns the main
        // equalizer off.
        assertEquals(300.toShort(), controller.equalizerSecondary!!.getBandLevel(1))
        assertFalse(controller.equalizer!!.enabled)
    }

    @Test
    fun widgetShowsTheSongAndItsTapsReachTheService() {
        val service = service()
        service.playList(songs, 3)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val view = widgets.getViewFor(widgets.createWidget(PlayerWidget::class.java, R.layout.player_widget))
        // A newly created widget shows the title of the playing song, index 3.
        assertEquals("Song 3", view.findViewById<TextView>(R.id.widget_title)!!.text.toString())
        view.findViewById<View>(R.id.widget_play_pause)!!.performClick()
        // the system hands the tap's broadcast to the manifest receiver
        val tap = shadowOf(app as Application).broadcastIntents.last()
        // The widget's tap broadcast is addressed to MyRemoteControlEventReceiver by its
        // component.
        assertEquals(MyRemoteControlEventReceiver::class.java.name, tap.component!!.className)
        MyRemoteControlEventReceiver().onReceive(app, tap)
        idle(700)
        assertFalse(service.isPlaying())
    }

    @Test
    fun widgetTapStartsTheServiceWhichThenOpensHomeToLoadTheQueue() {
        MyRemoteControlEventReceiver().onReceive(
            app, Intent("com.callaza.impule.WIDGET_ACTION").putExtra("WIDGET_ACTION_KEY", WidgetAction.PLAY_NEXT.value)
        )
        val start = shadowOf(app as Application).nextStartedService
        // With no service running, the receiver starts MusicService.
        assertEquals(MusicService::class.java.name, start.component!!.className)
        // started by startForegroundService, it is in the foreground before anything else
        assertNotNull(shadowOf(service(start)).lastForegroundNotification)
        idle(200)
        // Within 200 ms the service opens the home screen.
        assertEquals(
            "com.callaza.horizon.ui.home.NewHomeActivity",
            shadowOf(app as Application).nextStartedActivity.component!!.className
        )
    }
}
