package com.callaza.horizon.services

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.preference.PreferenceManager
import app.media3.MediaSessionCallback
import app.model.Song
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MusicServiceTest {
    val app: Context = RuntimeEnvironment.getApplication()
    val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    val songs = (0..4).map { Song(it + 1L, "Song $it", 1, "Artist", 1, "Album", "", 180000) }

    @Before
    fun mediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180000, 0) }
    }

    /** Starts and binds the service as BaseActivity.bindService(true) does. */
    fun service(start: Intent = Intent(app, MusicService::class.java)): MusicService {
        val binder = Robolectric.buildService(MusicService::class.java, start).create()
            .startCommand(0, 1).get().onBind(start)
        return (binder as MusicService.LocalBinder).service
    }

    fun source(player: MediaPlayer?): DataSource = shadowOf(player).dataSource
    fun sourceOf(index: Int): DataSource = DataSource.toDataSource(app, songs[index].getUri())
    fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

    @Test
    fun playsQueueWithNeighboursPreloadedNextPreviousAndSeek() {
        prefs.edit().putString("pref_key_manual_crossfade", "0").commit()
        val service = service()
        service.playList(songs, 1)
        assertTrue(service.isPlaying())
        assertEquals(songs[1], service.getCurrentTrack())
        assertEquals(sourceOf(1), source(service.mediaPlayer1))
        assertEquals(sourceOf(2), source(service.mediaPlayer2))
        assertEquals(sourceOf(0), source(service.mediaPlayer3))
        idle(5000)
        service.next()
        assertEquals(2, service.activePlayerNumber)
        assertTrue(service.mediaPlayer2!!.isPlaying)
        assertEquals(sourceOf(3), source(service.mediaPlayer3))
        service.previous()
        assertEquals(songs[1], service.getCurrentTrack())
        MediaSessionCallback(service).onSeekTo(5000)
        idle(1)
        assertTrue(service.getCurrentPosition() in 5000..5010)
        service.togglePlayPause()
        idle(700)
        assertFalse(service.isPlaying())
        assertFalse(service.activePlayer!!.isPlaying)
    }
}
