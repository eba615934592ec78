/*
 * Runs music playback as an Android service, both started and bound, that keeps three MediaPlayer
 * instances in rotation: one plays the current playlist entry while the other two are prepared
 * with the entries chosen as next and previous, so a skip can crossfade into a player that is
 * already prepared. Requests from the media session callback, broadcast receivers, widgets, shake
 * and hand-wave gestures all go through next, previous, pause, resume and togglePlayPause. These
 * move the indices, then either load player 1 directly or post a fade runnable on the main-thread
 * handler. Volume ramps, crossfades, the progress check and audio-focus ducking are self-reposting
 * runnables that share fadeInVolume and fadeOutVolume, and cancelPendingCallbacks clears all of
 * them at once. State changes go through setPlaybackState, which refreshes the media session, the
 * foreground notification and the widgets.
 */
package com.callaza.horizon.services

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.session.MediaController
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import androidx.core.graphics.drawable.IconCompat
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media.app.NotificationCompat.MediaStyle
import app.core.base.widget.WidgetUpdateTask
import com.callaza.horizon.MyRemoteControlEventReceiver
import com.callaza.horizon.base.MyApplication
import com.callaza.impulse.free.R
import com.squareup.seismic.ShakeDetector
import gesture.HandWaveDetector
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Random
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import app.media.AudioState
import app.media.EqualizerController
import app.media.MusicNotification
import app.media.ViewModelUtilsKt.findMatchingValue
import app.model.Song
import playback.ConnectPlayRunnable
import playback.ErrorHandler
import playback.HandWaveCheckRunnable
import playback.HandWaveRetryRunnable
import app.media3.MediaSessionCallback
import playback.PlayerOneCompletion
import playback.PlayerThreeCompletion
import playback.PlayerTwoCompletion
import playback.WidgetActionRunnable
import app.media2.AlbumArtPaths
import app.media2.BitmapBlurHelper
import app.media2.MusicUtils

/**
 * onCreate passes the service itself as the audio-focus listener. The players get the separate
 * error and completion listener fields, not the service's own onCompletion and onError.
 */
class MusicService : Service(), MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    AudioManager.OnAudioFocusChangeListener {
    /**
     * True while updateNotification has put the service in the foreground. pause clears it after
     * stopForeground, so the next post outside the paused state calls startForeground again.
     */
    var foregroundStarted = false
    var mediaSession: MediaSessionCompat? = null
    var playbackStateBuilder: PlaybackStateCompat.Builder? = null
    var notificationHelper: MusicNotification? = null
    /**
     * lastErrorIndex and errorCount are changed only by onError. The count grows while errors
     * repeat on the same playlist index and restarts at 1 for a new index; -1 means no error has
     * been seen yet.
     */
    var lastErrorIndex = -1
    var errorCount = 0
    var handler: Handler? = null
    /**
     * Selects which of the three players is active. activePlayer, getIdlePlayer and the switch
     * methods test for 1 and 2 and treat any other value as player 3. The next player is the one
     * after it in the cycle 1→2→3→1 and the previous player is the one before it.
     */
    var activePlayerNumber = 1
    /**
     * When true, the next prepareFirstPlayer call also makes player 1 active and starts it, then
     * clears the flag. Callers set it when they want a fresh load instead of a rotation.
     */
    var startNewTrack = true
    /**
     * fadeOutVolume and fadeInVolume are shared by every fade runnable. Callers reset them before
     * posting a fade, usually right after cancelPendingCallbacks has removed any earlier one.
     */
    var fadeOutVolume = 1.0f
    /**
     * The JVM name keeps this property's generated setter from clashing with the
     * setPlaybackState(Int) function below, which also refreshes the notification and widgets. In
     * this class 2 means playing, pause sets 3, and 4 is the initial and stopped state that makes
     * resume, next and previous load the track fresh.
     */
    @set:JvmName("setPlaybackStateValue")
    var playbackState = 4
    /**
     * Position in milliseconds captured by pause. onDestroy saves it only when it is zero or more,
     * so with the -1 default nothing is written.
     */
    var pausedPosition = -1
    var audioManager: AudioManager? = null
    var audioFocusState: AudioState? = null
    var fadeInVolume = 0.0f
    /**
     * Auto-crossfade window in milliseconds, read from pref_key_crossfade_length right after
     * initPlayers. It stays 0 if initPlayers throws, because both calls sit in the same try block.
     */
    var crossfadeLength = 0
    lateinit var mSharedPreferences: SharedPreferences
    @JvmField
    var preferences: SharedPreferences? = null
    var volume = 0.0f
    var equalizerController: EqualizerController? = null
    /**
     * Permutation of playlist indices used when shuffleMode is 2. shuffleIndex is the position of
     * the current track in it, and updateIndices reads the entries on either side of that
     * position, wrapping at both ends.
     */
    var shuffleOrder: MutableList<Int> = ArrayList()
    var shuffleIndex = 0
    @JvmField
    var shuffleMode = 0
    @JvmField
    var repeatMode = 0
    var handWaveDetector: HandWaveDetector? = null
    var shakeDetector: ShakeDetector? = null
    var sensorManager: SensorManager? = null
    /**
     * Set when a gesture paused playback, so that gesture may resume it later. pause clears both
     * flags as its first step, so a pause from any other source leaves them false.
     */
    var pausedByHandWave = false
    var pausedByShake = false
    var binder: LocalBinder? = null
    /**
     * Uptime of the last previous or next press. A second press within getFadeLength() plus 100ms
     * loads the track directly instead of starting another crossfade.
     */
    var lastPreviousTime: Long = -1
    var lastNextTime: Long = -1
    /**
     * True while the matching manual crossfade is stepping. resume, next and previous check both
     * flags to drop a half-done fade and reload player 1.
     */
    var nextCrossfading = false
    var previousCrossfading = false
    var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * MediaPlayer instances.
     * One plays the current track while the other two are prepared with the
     * next and previous tracks (see [preloadAdjacentTracks]).
     */
    @JvmField
    var mediaPlayer1: MediaPlayer? = null
    /**
     * mediaPlayer1, mediaPlayer2 and mediaPlayer3 are created by initPlayers, reset and refilled
     * by the prepare methods, and released in onDestroy.
     */
    @JvmField
    var mediaPlayer2: MediaPlayer? = null
    @JvmField
    var mediaPlayer3: MediaPlayer? = null

    var notificationManager: NotificationManager? = null
    @JvmField
    val playlist: MutableList<Song> = ArrayList()
    @JvmField
    var currentIndex = 0
    var nextIndex = 0
    var previousIndex = 0

    /**
     * Automatic crossfade progress monitor.
     * Checks every 1000ms. When the playing track's remaining time
     * falls within the crossfade window, kicks off the auto-crossfade runnable.
     */
    var progressCheckRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                if (activePlayer!!.isPlaying) {
                    // Example: a 180000ms track with a 4000ms window starts the crossfade once the
                    // position reaches 176000ms. The fade volumes are reset first because
                    // autoCrossfadeRunnable steps from whatever values they hold.
                    val crossfadeStart =
                        (activePlayer!!.duration - crossfadeLength)
                    if (activePlayer!!.currentPosition >= crossfadeStart) {
                        fadeInVolume = 0.0f
                        fadeOutVolume = 1.0f
                        handler!!.postDelayed(autoCrossfadeRunnable, 100L)
                    } else {
                        // Polling continues every second until the window is reached. After that
                        // only autoCrossfadeRunnable is posted, and the switch methods post this
                        // check again for the next track.
                        handler!!.postDelayed(this, 1000L)
                    }
                } else {
                    handler!!.postDelayed(this, 1000L)
                }
            } catch (e: Exception) {
                // An exception, such as a player whose duration or position can't be read in its
                // current state, ends the loop because the catch does not repost.
                e.printStackTrace()
            }
        }
    }

    /**
     * Manual next-track crossfade.
     */
    var nextFadeRunnable: Runnable = object : Runnable {
        // Each 50ms tick writes the current levels to the incoming player (the idle one, preloaded
        // with nextIndex) and to the outgoing player, starts the incoming player on the first
        // tick, then moves both levels by one step.
        override fun run() {
            try {
                nextCrossfading = true
                val fadeLength = getFadeLength()
                val incomingPlayer: MediaPlayer? = getIdlePlayer()
                val outgoingPlayer = activePlayer
                incomingPlayer!!.setVolume(fadeInVolume, fadeInVolume)
                outgoingPlayer!!.setVolume(fadeOutVolume, fadeOutVolume)
                if (!incomingPlayer.isPlaying) {
                    startPlayer(incomingPlayer)
                }
                // Example: a 600ms fade gives 600/50 = 12 ticks with a step of 1/12 ≈ 0.083, so
                // fadeInVolume passes 1.0 after about 12 ticks. A 4000ms fade gives 80 ticks of
                // 0.0125.
                val step = 1.0f / (fadeLength.toFloat() / 50)
                fadeInVolume += step
                fadeOutVolume -= step
                if (fadeInVolume < 1.0f) {
                    handler!!.postDelayed(this, 50L)
                } else {
                    nextCrossfading = false
                    // switchToNextPlayer makes the incoming player active and re-prepares the
                    // other two around the new index, which resets the old player and silences it.
                    // It then sets all volumes to 1.
                    switchToNextPlayer()
                    fadeInVolume = 0.0f
                    fadeOutVolume = 1.0f
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fade out before pausing.
     */
    var pauseFadeRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                activePlayer!!.setVolume(fadeOutVolume, fadeOutVolume)
                // 1/(600/50) gives 12 steps of about 0.083, one every 50ms, so the fade takes
                // about 600ms before the players are paused. The players stay at the last low
                // level, and resume either fades back in from 0 or sets every volume to 1.
                fadeOutVolume -= 1.0f / (600f / 50)
                if (fadeOutVolume > 0.0f) {
                    handler!!.postDelayed(this, 50L)
                } else {
                    // All players are paused, not just the active one, so an incoming player left
                    // over from a crossfade stops too.
                    pauseAllPlayers()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fade in when resuming.
     */
    var resumeFadeRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                val player = activePlayer!!
                // The player is started only on the first tick: startPlayer sets playback state 2,
                // so isPlaying is true from then on.
                if (!isPlaying()) {
                    startPlayer(player)
                }
                player.setVolume(fadeInVolume, fadeInVolume)
                // Uses the same 1/12 step as the pause fade. Starting from 0, the loop stops once
                // the level passes 1.0, about 12 ticks later.
                fadeInVolume = 1.0f / (600f / 50) + fadeInVolume
                if (fadeInVolume <= 1.0f) {
                    handler!!.postDelayed(this, 50L)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fades the volume down to 15%.
     */
    var fadeOutStep: Runnable = object : Runnable {
        override fun run() {
            try {
                activePlayer!!.setVolume(fadeOutVolume, fadeOutVolume)
                // Same 1/12 step every 50ms. Starting from 1.0, about 11 ticks pass before the
                // level drops below 0.15, and the last level applied is about 0.17. This runnable
                // never resets fadeOutVolume, so the caller sets it before posting.
                fadeOutVolume -= 1.0f / (600f / 50)
                // Stops once the volume drops below 0.15. It is never restored by itself;
                // fadeInStep ramps it back.
                if (fadeOutVolume >= 0.15f) {
                    handler!!.postDelayed(this, 50L)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fades the volume back up.
     */
    var fadeInStep: Runnable = object : Runnable {
        override fun run() {
            try {
                activePlayer!!.setVolume(fadeInVolume, fadeInVolume)
                // Ramps up from whatever fadeInVolume holds, so the caller sets the starting
                // level. Starting from 0.15, about 11 ticks pass before the level exceeds 1.0.
                fadeInVolume = 1.0f / (600f / 50) + fadeInVolume
                if (fadeInVolume <= 1.0f) {
                    handler!!.postDelayed(this, 50L)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Manual previous-track crossfade.
     */
    var previousFadeRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                previousCrossfading = true
                val fadeLength: Int = getFadeLength()
                val incomingPlayer: MediaPlayer?
                incomingPlayer = if (activePlayerNumber == 1) {
                    mediaPlayer3
                } else if (activePlayerNumber == 2) {
                    mediaPlayer1
                } else {
                    mediaPlayer2
                }
                val outgoingPlayer = activePlayer
                incomingPlayer!!.setVolume(fadeInVolume, fadeInVolume)
                outgoingPlayer!!.setVolume(fadeOutVolume, fadeOutVolume)
                if (!incomingPlayer.isPlaying) {
                    startPlayer(incomingPlayer)
                }
                // The step size and end condition are the same as in nextFadeRunnable. At the end,
                // switchToPreviousPlayer makes the incoming player active and re-prepares the
                // other two.
                val step = 1.0f / (fadeLength.toFloat() / 50)
                fadeInVolume += step
                fadeOutVolume -= step
                if (fadeInVolume < 1.0f) {
                    handler!!.postDelayed(this, 50L)
                } else {
                    previousCrossfading = false
                    switchToPreviousPlayer()
                    fadeInVolume = 0.0f
                    fadeOutVolume = 1.0f
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Automatic end-of-track crossfade. Runs in a 100ms loop.
     */
    var autoCrossfadeRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                // Runs only when the players are not looping (repeatMode 2) and a later entry
                // exists in playlist order, checked as currentIndex + 1 < size. Otherwise it
                // returns without reposting.
                if (repeatMode != 2 && playlist.size > currentIndex + 1) {
                    val incomingPlayer = getIdlePlayer()
                    val outgoingPlayer = activePlayer
                    incomingPlayer!!.setVolume(fadeInVolume, fadeInVolume)
                    outgoingPlayer!!.setVolume(fadeOutVolume, fadeOutVolume)
                    if (!incomingPlayer.isPlaying) {
                        startPlayer(incomingPlayer)
                    }
                    // The step applies per 100ms tick, so a 4000ms window gives 40 ticks of 0.025.
                    // While the condition holds, the runnable reposts itself every 100ms.
                    val step = 1.0f / (crossfadeLength / 100.0f)
                    fadeInVolume += step
                    fadeOutVolume -= step
                    handler!!.postDelayed(this, 100L)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Steps the stream volume down while ducking.
     */
    val streamVolumeDownRunnable: Runnable = object : Runnable {
        override fun run() {
            // Steps the music stream down by lowerStep per tick until it is at or below targetVolume.
            // The value is re-read from AudioManager each tick because the system may clamp it.
            if (audioFocusState!!.streamVolume > audioFocusState!!.targetVolume) {
                // Example: a stream at 12 with target 5 and lowerStep 1 goes 11, 10, … 5 over
                // seven 50ms ticks. A stream already at or below 5 is left unchanged.
                val level = audioFocusState!!.streamVolume - audioFocusState!!.lowerStep
                audioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0)
                audioFocusState!!.streamVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
                handler!!.postDelayed(this, 50L)
            }
        }
    }

    /**
     * Steps the stream volume back up after ducking.
     */
    val streamVolumeUpRunnable: Runnable = object : Runnable {
        override fun run() {
            // Raises by raiseStep per tick until the stream reaches targetVolume, which focus regain set
            // to the level saved before ducking.
            if (audioFocusState!!.streamVolume < audioFocusState!!.targetVolume) {
                // Example: after ducking from 12 to 5, focus regain sets the target to 12 and
                // raiseStep to 1, which gives seven ticks back up to 12.
                val level = audioFocusState!!.streamVolume + audioFocusState!!.raiseStep
                audioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0)
                audioFocusState!!.streamVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
                handler!!.postDelayed(this, 50L)
            }
        }
    }

    /**
     * Error listener for the players.
     */
    var errorListener: MediaPlayer.OnErrorListener = ErrorHandler

    /**
     * Completion listener for player 1.
     */
    val playerOneCompletionListener: MediaPlayer.OnCompletionListener =
        PlayerOneCompletion(this)

    /**
     * Completion listener for player 2.
     */
    val playerTwoCompletionListener: MediaPlayer.OnCompletionListener =
        PlayerTwoCompletion(this)

    /**
     * Completion listener for player 3.
     */
    val playerThreeCompletionListener: MediaPlayer.OnCompletionListener =
        PlayerThreeCompletion(this)

    /**
     * Shake listener. Reads the user's chosen shake action
     * (0: next, 1: random track, 2: play/pause).
     */
    val shakeListener: ShakeDetector.Listener = object : ShakeDetector.Listener {
        // Shakes are ignored until the media session exists. The option is read again from
        // preferences on every shake; the default "3" matches none of the branches, and onCreate
        // does not start the detector for it.
        override fun hearShake() {
            if (mediaSession != null && mediaSession!!.sessionToken != null) {
                val option =
                    mSharedPreferences.getString("pref_key_shake_option", "3")!!
                if (option.toInt() == 0) {
                    next()
                } else if (option.toInt() == 1 && playlist.isNotEmpty()) {
                    // Random pick over the whole playlist.
                    val randomIndex = Random().nextInt(playlist.size)
                    // Jumps to a random entry. The indices are recomputed around it, pending fades
                    // and checks are cancelled so they cannot act on the old players, and player 1
                    // is loaded and started because startNewTrack is set.
                    updateIndices(randomIndex)
                    startNewTrack = true
                    cancelPendingCallbacks()
                    prepareFirstPlayer(randomIndex)
                    broadcastUiUpdate(1)
                } else if (option.toInt() == 2) {
                    // Option 2 does nothing in the stopped state 4, and while paused it resumes
                    // only a pause that a shake caused. togglePlayPause runs pause, which clears
                    // pausedByShake, so the flag is set again afterwards if playback ended up
                    // paused.
                    if (playbackState != 4) {
                        if (!isPlaying() && !pausedByShake) {
                            return
                        }
                        togglePlayPause()
                        if (!isPlaying()) {
                            pausedByShake = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Assigned in the init block at the end of the class. onCreate registers it twice, system-wide
     * and with the local broadcast manager, and onDestroy unregisters both.
     */
    val controlReceiver: BroadcastReceiver

    inner class LocalBinder : Binder() {
        /**
         * onBind hands this out so in-process clients can call the service directly. The binder is
         * created at the end of onCreate and set to null in onDestroy.
         */
        val service: MusicService get() = this@MusicService
    }

    /**
     * Sets currentIndex and derives its neighbours. Without shuffle they wrap in list order: in a
     * 5-song list, index 0 gets previous 4 and next 1, and index 4 gets next 0. With shuffleMode 2
     * they come from shuffleOrder around shuffleIndex, which callers must move first: with order
     * [2,0,4,1,3] and shuffleIndex 0, previous is 3 and next is 0.
     */
    fun updateIndices(index: Int) {
        currentIndex = index
        // currentIndex is stored even for an empty playlist; only the neighbour fields keep their
        // old values.
        if (playlist.isEmpty()) return
        if (shuffleMode == 2) {
            previousIndex =
                if (shuffleIndex == 0) shuffleOrder.get(shuffleOrder.size - 1) else shuffleOrder.get(
                    shuffleIndex - 1
                )
        } else {
            // A local copy lets index 0 wrap to playlist.size without changing the field.
            var currentIndex = this.currentIndex
            if (currentIndex == 0) currentIndex = playlist.size
            previousIndex = currentIndex - 1
        }
        nextIndex = if (shuffleMode == 2) {
            if (shuffleIndex == shuffleOrder.size - 1) shuffleOrder.get(0)
            else shuffleOrder.get(shuffleIndex + 1)
        } else {
            if (currentIndex == playlist.size - 1) 0 else currentIndex + 1
        }
    }

    /**
     * Returns the player after the active one in the cycle, which preloadAdjacentTracks prepared
     * with nextIndex. The next-direction and automatic crossfades fade this player in.
     */
    fun getIdlePlayer(): MediaPlayer? {
        if (activePlayerNumber == 1) return mediaPlayer2
        if (activePlayerNumber == 2) return mediaPlayer3
        return mediaPlayer1
    }

    /**
     * Replaces the playlist without starting playback. A null or empty list leaves the current
     * playlist and indices unchanged. The shuffle order is rebuilt before updateIndices runs
     * because updateIndices reads it.
     */
    fun setPlaylist(list: List<Song>?, index: Int) {
        if (list == null || list.isEmpty()) return
        playlist.clear()
        playlist.addAll(list)
        currentIndex = index
        rebuildShuffleOrder()
        updateIndices(index)
    }

    /**
     * In the stopped state 4 no notification is posted, so the service is never promoted to the
     * foreground from there. The widgets are refreshed for every state.
     */
    fun setPlaybackState(state: Int) {
        playbackState = state
        if (playbackState != 4) updateNotification()
        WidgetUpdateTask.updateAll(this)
    }

    /**
     * Post the system MediaStyle notification with current play/pause
     * state and metadata. Starts the service in the foreground on the first post.
     */
    fun updateNotification() {
        // Metadata and the session playback state are refreshed first, because the notification
        // reads the title, subtitle, art and playing flag back from the session controller.
        updateMetadata()
        var notification: Notification? = null
        if (notificationHelper != null) {
            val mediaSession = mediaSession!!
            val helper =
                notificationHelper!!
            // Tapping the notification opens the home activity; SINGLE_TOP together with CLEAR_TOP
            // brings an existing instance forward instead of stacking a new one.
            val intent = Intent().setClassName(helper.context, "com.callaza.horizon.ui.home.NewHomeActivity")
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // PendingIntent.FLAG_IMMUTABLE exists from API 23, so older versions pass no flags.
            val contentIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(helper.context, 100, intent, PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getActivity(helper.context, 100, intent, 0)
            }
            val mediaControllerCompat = mediaSession.controller
            val mediaDescriptionCompat: MediaDescriptionCompat? = mediaControllerCompat.metadata?.description
            // The play/pause icon and label follow the session state that updateMetadata just
            // wrote, which is STATE_PLAYING only when playbackState is 2.
            val playing = mediaControllerCompat.playbackState?.state == PlaybackStateCompat.STATE_PLAYING
            val playPauseAction = NotificationCompat.Action(
                if (playing) R.drawable.ic_pause_black_24dp else R.drawable.ic_play_arrow_black_24dp,
                if (playing) "Pause" else "Play", helper.getActionIntent(3)
            )
            val previousAction = NotificationCompat.Action(R.drawable.ic_skip_previous_black_24dp, "Previous", helper.getActionIntent(1))
            val nextAction = NotificationCompat.Action(R.drawable.ic_skip_next_black_24dp, "Next", helper.getActionIntent(2))
            // The compact view indices 0, 1 and 2 refer to the actions in the order they are
            // added: previous, play/pause, next. The notification is ongoing only while playing,
            // so a paused one can be swiped away, which fires the helper's stop intent.
            val builder = NotificationCompat.Builder(helper.context, helper.musicChannelId)
                .setShowWhen(false)
                .setSmallIcon(R.drawable.ic_play_circle_outline_white_24dp)
                .setLargeIcon(mediaDescriptionCompat?.iconBitmap)
                .setContentIntent(contentIntent)
                .setStyle(MediaStyle().setMediaSession(mediaSession.sessionToken).setShowActionsInCompactView(0, 1, 2))
                .addAction(previousAction).addAction(playPauseAction).addAction(nextAction)
                .setContentTitle(mediaDescriptionCompat?.title ?: "Title")
                .setContentText(mediaDescriptionCompat?.subtitle ?: "Subtitle")
                .setDeleteIntent(helper.stopIntent)
                .setOngoing(playing)
            notification = builder.build()
        }
        // The first post outside the paused state 3 promotes the service with startForeground.
        // Later posts, and posts while paused after pause called stopForeground, only update the
        // notification under the same id that onDestroy cancels.
        if (!foregroundStarted && playbackState != 3) {
            startForeground(12112, notification)
            foregroundStarted = true
        } else {
            notificationManager?.notify(12112, notification)
        }
    }

    /**
     * Makes player 1 the active player and starts it.
     */
    fun switchToFirstPlayer() {
        // The active number is set first because the progress check and preloadAdjacentTracks both
        // work relative to it.
        activePlayerNumber = 1
        applyAudioEffects()
        try {
            // start() throws IllegalStateException on a player that is not prepared. The exception
            // is swallowed, and startPlayer then never reaches setPlaybackState(2).
            startPlayer(mediaPlayer1)
        } catch (ignored: IllegalStateException) {
        }
        if (handler != null && isAutoCrossfadeEnabled()) {
            handler!!.post(progressCheckRunnable)
        }
        // Re-prepares the two idle players around the current indices; with player 1 active these
        // are players 2 and 3. All volumes return to 1 afterwards because fades and pauses leave
        // them at partial levels.
        preloadAdjacentTracks()
        setAllVolumes(1.0f)
    }

    /**
     * Makes player 2 the active player and starts it.
     */
    fun switchToSecondPlayer() {
        // Same steps as switchToFirstPlayer with player 2 active, so players 3 and 1 are
        // re-prepared.
        activePlayerNumber = 2
        applyAudioEffects()
        try {
            startPlayer(mediaPlayer2)
        } catch (ignored: IllegalStateException) {
        }
        if (handler != null && isAutoCrossfadeEnabled()) {
            handler!!.post(progressCheckRunnable)
        }
        preloadAdjacentTracks()
        setAllVolumes(1.0f)
    }

    /**
     * Makes player 3 the active player and starts it.
     */
    fun switchToThirdPlayer() {
        // Same steps with player 3 active. preloadAdjacentTracks then calls prepareFirstPlayer for
        // the next track, which switches players only if startNewTrack is set.
        activePlayerNumber = 3
        applyAudioEffects()
        try {
            startPlayer(mediaPlayer3)
        } catch (ignored: IllegalStateException) {
        }
        if (handler != null && isAutoCrossfadeEnabled()) {
            handler!!.post(progressCheckRunnable)
        }
        preloadAdjacentTracks()
        setAllVolumes(1.0f)
    }

    /**
     * Moves the active player one step around the cycle 1→2→3→1, onto the player that was
     * preloaded with nextIndex.
     */
    fun switchToNextPlayer() {
        if (activePlayerNumber == 1) {
            switchToSecondPlayer()
        } else if (activePlayerNumber == 2) {
            switchToThirdPlayer()
        } else {
            switchToFirstPlayer()
        }
    }

    /**
     * Every start marks the state as playing (2), which also refreshes the notification and
     * widgets. A null player skips the start but still changes the state.
     */
    fun startPlayer(mediaPlayer: MediaPlayer?) {
        mediaPlayer?.start()
        setPlaybackState(2)
    }

    /**
     * The reverse of switchToNextPlayer: it lands on the player that was preloaded with
     * previousIndex.
     */
    fun switchToPreviousPlayer() {
        if (activePlayerNumber == 1) {
            switchToThirdPlayer()
        } else if (activePlayerNumber == 2) {
            switchToFirstPlayer()
        } else {
            switchToSecondPlayer()
        }
    }

    /**
     * Universal UI broadcast sender.
     */
    fun broadcastUiUpdate(update: Int) {
        // The update code tells listeners what changed. In this class 1 follows next and random
        // jumps, 2 follows previous, and 5 follows play, pause and readiness. The broadcast goes
        // through LocalBroadcastManager, so only receivers in this process see it.
        val intent: Intent = Intent("com.callaza.impulse.free.UPDATE_UI_ACTION")
        intent.putExtra(
            "com.callaza.impulse.UPDATE_UI", update
        )
        localBroadcastManager!!.sendBroadcast(intent)
    }

    /**
     * Removes all pending handler callbacks and messages.
     */
    fun cancelPendingCallbacks() {
        // Passing null removes every runnable and message on this handler: fades, crossfades, the
        // progress check, ducking steps, hand-wave checks and delayed widget or Bluetooth actions.
        if (handler == null) return
        handler!!.removeCallbacksAndMessages(null)
    }

    /**
     * Enables the equalizers, then enables one bass boost and one
     * virtualizer according to the controller's mode.
     */
    fun applyAudioEffects() {
        // One bass boost and one virtualizer are enabled based on activePlayerNumber 1, 2 or anything
        // else. The ones for the other players are disabled.
        equalizerController!!.updateEnabledEffects()
        // The choice reads the controller's own activePlayerNumber, not the service field with the
        // same name.
        if (equalizerController!!.activePlayerNumber == 1) {
            equalizerController!!.bassBoost?.setEnabled(true)
            equalizerController!!.bassBoostSecondary?.setEnabled(false)
            equalizerController!!.bassBoostTertiary?.setEnabled(false)
        } else if (equalizerController!!.activePlayerNumber == 2) {
            equalizerController!!.bassBoost?.setEnabled(false)
            equalizerController!!.bassBoostSecondary?.setEnabled(true)
            equalizerController!!.bassBoostTertiary?.setEnabled(false)
        } else {
            equalizerController!!.bassBoost?.setEnabled(false)
            equalizerController!!.bassBoostSecondary?.setEnabled(false)
            equalizerController!!.bassBoostTertiary?.setEnabled(true)
        }
        if (equalizerController!!.activePlayerNumber == 1) {
            equalizerController!!.virtualizer?.setEnabled(true)
            equalizerController!!.virtualizerSecondary?.setEnabled(false)
            equalizerController!!.virtualizerTertiary?.setEnabled(false)
        } else if (equalizerController!!.activePlayerNumber == 2) {
            equalizerController!!.virtualizer?.setEnabled(false)
            equalizerController!!.virtualizerSecondary?.setEnabled(true)
            equalizerController!!.virtualizerTertiary?.setEnabled(false)
        } else {
            equalizerController!!.virtualizer?.setEnabled(false)
            equalizerController!!.virtualizerSecondary?.setEnabled(false)
            equalizerController!!.virtualizerTertiary?.setEnabled(true)
        }
    }

    /**
     * Accessor for Java callers. The property below gets a different JVM getter name so the two do
     * not clash.
     */
    fun getCurrentTrack(): Song? = currentTrack

    val currentTrack: Song?
        @JvmName("currentTrackOrNull") get() {
            // Returns null for an empty playlist. pause, resume and updateMetadata clamp
            // currentIndex before they read by index.
            return if (playlist.size != 0) playlist.get(currentIndex) else null
        }

    /**
     * The player currently driving audio output.
     */
    fun getActivePlayer(): MediaPlayer = activePlayer!!

    /**
     * Nullable form used inside the service. getActivePlayer above is the non-null version and
     * throws if initPlayers has not created the players.
     */
    val activePlayer: MediaPlayer?
        @JvmName("activePlayerOrNull") get() {
            return if (activePlayerNumber == 1) mediaPlayer1 else if (activePlayerNumber == 2) mediaPlayer2 else mediaPlayer3
        }

    /**
     * Fade length in milliseconds.
     *
     * Reads from the user's chosen preset:
     *  - "Short" fade (`pref_key_manual_crossfade = 1`): use
     *    `pref_key_short_fade_length` (defaults to 600ms)
     *  - All other modes: use `pref_key_crossfade_length` (defaults to 4000ms)
     */
    fun getFadeLength(): Int {
        // Example: the default "1" selects the short fade of 600ms, and any other value uses the
        // long length, 4000ms by default. "0" also reads the long length here, but
        // isManualCrossfadeEnabled turns manual fades off for it.
        return if (mSharedPreferences.getString("pref_key_manual_crossfade", "1")!!.toInt() == 1) {
            mSharedPreferences.getInt("pref_key_short_fade_length", 600)
        } else {
            mSharedPreferences.getInt("pref_key_crossfade_length", 4000)
        }
    }

    /**
     * Current playback position.
     *
     * Returns -1 on [IllegalStateException] (player not in a valid state).
     */
    fun getCurrentPosition(): Int {
        // Read directly from the active player, in milliseconds. updateMetadata passes the result,
        // including -1, to the session as the position.
        var position = -1
        try {
            position = activePlayer!!.currentPosition
        } catch (ignored: IllegalStateException) {
        }
        return position
    }

    /**
     * Initialise all 3 MediaPlayers and the equalizer/BassBoost/Virtualizer
     * effects, then restore the user's saved preset, bass, and virtualizer levels.
     */
    fun initPlayers() {
        // Any existing players are released first, so their native resources and audio sessions
        // are freed before three new players are made.
        if (mediaPlayer1 != null) {
            mediaPlayer1?.release()
            mediaPlayer1 = null
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2?.release()
            mediaPlayer2 = null
        }
        if (mediaPlayer3 != null) {
            mediaPlayer3?.release()
            mediaPlayer3 = null
        }
        mediaPlayer1 = MediaPlayer()
        mediaPlayer2 = MediaPlayer()
        mediaPlayer3 = MediaPlayer()
        activePlayerNumber = 1
        // Each player's audio session id lets the controller attach its equalizer, bass boost and
        // virtualizer to that player's output.
        val sessionId1 = mediaPlayer1!!.audioSessionId
        val sessionId2 = mediaPlayer2!!.audioSessionId
        val sessionId3 = mediaPlayer3!!.audioSessionId
        val controller = EqualizerController(this, sessionId1, sessionId2, sessionId3, true)
        equalizerController = controller
        val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(
            controller.context!!
        )
        val levelRange = controller.equalizer?.getBandLevelRange()
        if (levelRange != null && levelRange.size != 0) {
            // Equalizer.getBandLevelRange returns the lowest and highest band level in millibels.
            val minLevel = levelRange[0]
            val maxLevel = levelRange[1]
            // A saved preset index (anything other than -1) takes priority over the manual
            // sliders. It is applied only when the controller reports at least that many presets.
            val preset = prefs.getInt("current_preset", -1)
            try {
                if (preset != -1) {
                    val presetIndex: Short = preset.toShort()
                    if (controller.presetCount > presetIndex) {
                        controller.equalizer?.usePreset(presetIndex)
                        controller.equalizerSecondary?.usePreset(presetIndex)
                        controller.equalizerTertiary?.usePreset(presetIndex)
                    }
                } else {
                    val sliderOne = prefs.getInt("slider_one", 60)
                    val sliderTwo = prefs.getInt("slider_two", 50)
                    val sliderThree = prefs.getInt("slider_three", 50)
                    val sliderFour = prefs.getInt("slider_four", 50)
                    val sliderFive = prefs.getInt("slider_five", 60)
                    // Sliders are percentages of the band range. Example: a range of -1500..1500
                    // gives step 30, so slider 60 maps to 60*30 - 1500 = 300 and slider 50 maps to
                    // 0. The integer division drops any remainder.
                    val step = (maxLevel - minLevel) / 100
                    controller.setBandLevel(0.toShort(), (sliderOne * step + minLevel).toShort())
                    controller.setBandLevel(1.toShort(), (sliderTwo * step + minLevel).toShort())
                    controller.setBandLevel(2.toShort(), (sliderThree * step + minLevel).toShort())
                    controller.setBandLevel(3.toShort(), (sliderFour * step + minLevel).toShort())
                    controller.setBandLevel(4.toShort(), (sliderFive * step + minLevel).toShort())
                }
                // The same bass and virtualizer strengths are applied to the effects of all three
                // players. These run even when a preset was used.
                val bassStrength: Short = prefs.getInt("bass", 550).toShort()
                controller.bassBoost?.setStrength(bassStrength)
                controller.bassBoostSecondary?.setStrength(bassStrength)
                controller.bassBoostTertiary?.setStrength(bassStrength)
                val virtualizerStrength = prefs.getInt("virtualizer", 100).toShort()
                controller.virtualizer?.setStrength(virtualizerStrength)
                controller.virtualizerSecondary?.setStrength(virtualizerStrength)
                controller.virtualizerTertiary?.setStrength(virtualizerStrength)
            } catch (ignored: UnsupportedOperationException) {
            }
        }
        // Players go back to idle before use. With repeatMode 2, looping is set here and again in
        // each prepare method.
        mediaPlayer1!!.reset()
        mediaPlayer2!!.reset()
        mediaPlayer3!!.reset()
        if (repeatMode == 2) {
            mediaPlayer1!!.setLooping(true)
            mediaPlayer2!!.setLooping(true)
            mediaPlayer3!!.setLooping(true)
        }
        try {
            // A partial wake lock keeps the CPU running while audio plays with the screen off. If
            // setting it throws, all three players are replaced with fresh instances and player 1
            // becomes active again.
            mediaPlayer1!!.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK)
            mediaPlayer2!!.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK)
            mediaPlayer3!!.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK)
        } catch (e: Exception) {
            mediaPlayer1 = MediaPlayer()
            mediaPlayer2 = MediaPlayer()
            mediaPlayer3 = MediaPlayer()
            activePlayerNumber = 1
        }
    }

    /**
     * Fills the shuffle order with the playlist's indices and shuffles them.
     * The current track is put first, where shuffleIndex starts, so we
     * don't accidentally jump on shuffle and each track plays once per round.
     */
    fun rebuildShuffleOrder() {
        // The order is rebuilt from scratch on every call, so any previous shuffle position is
        // lost and shuffleIndex restarts at 0.
        shuffleOrder.clear()
        for (index in 0 until playlist.size) {
            shuffleOrder.add(index)
        }
        // Guards the removeAt below.
        if (currentIndex >= playlist.size || currentIndex < 0) {
            // An out-of-range index becomes 0, which then leads the shuffle order.
            currentIndex = 0
        }
        shuffleIndex = 0
        if (shuffleOrder.size > 1) {
            // Takes the entry at position currentIndex out, shuffles the rest and puts
            // currentIndex in front, the slot shuffleIndex is reset to.
            shuffleOrder.removeAt(currentIndex)
            // Example: 4 songs with currentIndex 2 give [0,1,2,3], which becomes [0,1,3] after the
            // removal, shuffles to, say, [3,0,1], and ends as [2,3,0,1].
            Collections.shuffle(shuffleOrder)
            shuffleOrder.add(0, currentIndex)
        }
    }

    /**
     * @return true if auto-crossfade (track-ending crossfade) is enabled.
     */
    fun isAutoCrossfadeEnabled(): Boolean {
        // Defaults to on. It is read on each call, so a change takes effect at the next player
        // switch.
        return mSharedPreferences.getBoolean("pref_key_auto_crossfade", true)
    }

    /**
     * @return true if manual crossfade (user-driven next/prev) is enabled.
     */
    fun isManualCrossfadeEnabled(): Boolean {
        // getFadeLength reads the same string setting; only "0" turns manual crossfade off.
        return mSharedPreferences.getString("pref_key_manual_crossfade", "1")!!.toInt() != 0
    }

    /**
     * @return true if the track should fade on play and pause
     */
    fun isFadeOnPlayEnabled(): Boolean {
        return mSharedPreferences.getBoolean("pref_key_fade_play", true)
    }

    /**
     * Only state 2 counts as playing; the paused state 3 and the stopped state 4 both return
     * false.
     */
    fun isPlaying(): Boolean {
        return playbackState == 2
    }

    /**
     * @return true if seeking should fade the volume.
     */
    fun isFadeOnSeekEnabled(): Boolean {
        return mSharedPreferences.getBoolean("pref_key_fade_seek", true)
    }

    /**
     * Audio focus change handler.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        // Branches in order: a loss that allows ducking lowers the volume; a transient or
        // permanent loss pauses if playing and clears hasFocus; a gain either restores a ducked
        // volume or only sets hasFocus. Regaining focus does not resume playback.
        if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
                    // On focus gain, stream volume is restored only when a duck happened.
                    // Otherwise the enabled flag is just set.
                    if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        if (audioFocusState!!.ducked) {
                            audioFocusState!!.targetVolume = audioFocusState!!.volumeBeforeDuck
                            audioFocusState!!.raiseStep = 1
                            audioFocusState!!.streamVolume =
                                audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
                            // The up ramp runs on the main handler, so a cancelPendingCallbacks
                            // from a later skip or pause also removes it.
                            handler!!.post(streamVolumeUpRunnable)
                            audioFocusState!!.ducked = false
                        } else {
                            audioFocusState!!.hasFocus = true
                        }
                    }
                } else {
                    // pause runs only while playing, so a paused or stopped player keeps its
                    // state; hasFocus is cleared in either case.
                    if (isPlaying()) {
                        pause()
                    }
                    audioFocusState!!.hasFocus = false
                }
            } else {
                if (isPlaying()) {
                    pause()
                }
                audioFocusState!!.hasFocus = false
            }
        } else {
            // Loss that allows ducking is handled by lowering the stream volume in steps
            // toward 5, not by pausing. The level before ducking is saved so it can be restored on
            // regain.
            audioFocusState!!.ducked = true
            // streamVolume and volumeBeforeDuck both take the current level here. The down ramp
            // then changes the system music stream rather than the players' own volumes, so it
            // affects all audio on that stream.
            audioFocusState!!.targetVolume = 5
            audioFocusState!!.lowerStep = 1
            audioFocusState!!.streamVolume =
                audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
            audioFocusState!!.volumeBeforeDuck = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
            handler!!.post(streamVolumeDownRunnable)
        }
    }

    /**
     * Returns the LocalBinder created at the end of onCreate.
     */
    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Helpers are created before anything uses them: the broadcast manager and preferences
        // first, and the main-looper handler before any runnable can be posted.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        preferences = mSharedPreferences
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioFocusState = AudioState()
        handler = Handler(getMainLooper())
        // These two keys are cleared every time the service is created.
        mSharedPreferences.edit().remove("recently_played").apply()
        mSharedPreferences.edit().remove("position").apply()
        // Media button events for the session are routed to MyRemoteControlEventReceiver through
        // an explicit broadcast PendingIntent.
        val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
        intent.setClass(this, MyRemoteControlEventReceiver::class.java)
        mediaSession = MediaSessionCompat(this, "MusicService", intent.component, PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
        playbackStateBuilder = PlaybackStateCompat.Builder()
        // Transport controls from the session go to MediaSessionCallback and are delivered on a
        // Handler bound to the thread running onCreate.
        val callback = MediaSessionCallback(this)
        mediaSession!!.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mediaSession!!.setCallback(callback, Handler())
        mediaSession!!.isActive = true
        // Starts in the stopped state 4, which updates the widgets but posts no notification;
        // notificationHelper is created only near the end of onCreate.
        setPlaybackState(4)
        volume = mSharedPreferences.getFloat("volume", 1.0f)
        // Commands from inside the app arrive through the local filter, and system and cross-app
        // broadcasts through the global one. The alarm action is in both filters, so it is handled
        // whichever way it is sent.
        val localFilter = IntentFilter()
        localFilter.addAction("com.callaza.horizon.UPDATE_BAND_LEVEL")
        localFilter.addAction("com.callaza.horizon.VOLUME")
        localFilter.addAction("com.callaza.horizon.DISABLE_EQUALIZER")
        localFilter.addAction("com.callaza.horizon.ENABLE_EQUALIZER")
        localFilter.addAction("hand.wave.gesture.start")
        localFilter.addAction("hand.wave.gesture.stop")
        localFilter.addAction("com.callaza.ACTION_SET_ALART_AT_TIME")
        localFilter.addAction("com.callaza.PAUSE_PLAYER")
        localFilter.addAction("com.callaza.TOGGLE_SHAKE_DETECTION")
        val globalFilter = IntentFilter()
        globalFilter.addAction("com.callaza.action.next")
        globalFilter.addAction("com.callaza.action.play")
        globalFilter.addAction("com.callaza.action.previous")
        globalFilter.addAction("com.callaza.action.stop")
        globalFilter.addAction("com.callaza.ACTION_SET_ALART_AT_TIME")
        globalFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        globalFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        // From API 33 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(controlReceiver, globalFilter, RECEIVER_NOT_EXPORTED)
        else registerReceiver(controlReceiver, globalFilter)
        localBroadcastManager!!.registerReceiver(controlReceiver, localFilter)
        if (!audioFocusState!!.hasFocus) {
            // Audio focus is requested for the music stream with gain.
            @Suppress("DEPRECATION") audioManager!!.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        // Repeat and shuffle modes are restored before initPlayers, which reads repeatMode to
        // decide whether the players loop.
        repeatMode = mSharedPreferences.getInt("pref_repeat", 1)
        shuffleMode = findMatchingValue(mSharedPreferences.getInt("pref_shuffle", 1))
        try {
            initPlayers()
            crossfadeLength = mSharedPreferences.getInt("pref_key_crossfade_length", 4000)
        } catch (exception: Exception) {
            Log.e("MusicService", "Error in initialising Service", exception)
        }
        val handWaveListener =
            object : HandWaveDetector.HandWaveListener {
                var triggerCount = 0
                var checkRunnable: Runnable = HandWaveCheckRunnable(
                    this@MusicService, this
                )
                var doubleWaveRunnable: Runnable = HandWaveRetryRunnable(
                    this@MusicService, this
                )

                // Follows the same rule as the shake play/pause option: ignored while stopped, and
                // while paused it resumes only a pause that a hand wave caused.
                override fun onWave() {
                    if (playbackState != 4) {
                        if (!isPlaying() && !pausedByHandWave) {
                            return
                        }
                        togglePlayPause()
                        if (!isPlaying()) {
                            pausedByHandWave = true
                        }
                    }
                }

                override fun onTrigger() {
                    // Every count other than 2 takes the delayed-check branch. This method never
                    // resets triggerCount itself.
                    triggerCount++
                    // A second trigger within the delay replaces the pending check
                    if (triggerCount == 2) {
                        handler!!.removeCallbacks(checkRunnable)
                        handler!!.post(doubleWaveRunnable)
                    } else {
                        handler!!.postDelayed(checkRunnable, 500L)
                    }
                }
            }
        // The detector is always created but started only when the hand-wave preference is on. The
        // receiver's start and stop actions toggle it later.
        handWaveDetector = HandWaveDetector(
            this, handWaveListener, 400L, 60L
        )
        if (mSharedPreferences.getBoolean("pref_key_hand_wave", false)) {
            handWaveDetector!!.start()
        }
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeDetector = ShakeDetector(shakeListener)
        // Shake detection starts only for an option other than "3"; TOGGLE_SHAKE_DETECTION can
        // start or stop it later.
        if (mSharedPreferences.getString("pref_key_shake_option", "3")!!.toInt() != 3) {
            shakeDetector!!.start(sensorManager)
        }
        // From this point updateNotification can build a real notification. After the binder is
        // created, the application object is given a reference to this service.
        notificationHelper = MusicNotification(this)
        binder = LocalBinder()
        (application as? MyApplication)?.apply { musicService = this@MusicService; serviceRunning = true }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same notification id that updateNotification posts under.
        notificationManager?.cancel(12112)
        binder = null
        (application as? MyApplication)?.apply { musicService = null; serviceRunning = false }
        try {
            // Release errors are ignored, including the null-player case when initPlayers failed,
            // so the rest of the cleanup still runs.
            mediaPlayer1!!.release()
            mediaPlayer2!!.release()
            mediaPlayer3!!.release()
        } catch (ignored: Exception) {
        }
        // Listeners are unregistered only when both the sensor manager and the primary sensor
        // exist; the secondary sensor is unregistered in the same block.
        if (handWaveDetector?.sensorManager != null && handWaveDetector?.sensor != null) {
            handWaveDetector!!.sensorManager!!.unregisterListener(
                handWaveDetector,
                handWaveDetector!!.sensor
            )
            handWaveDetector!!.sensorManager!!.unregisterListener(
                handWaveDetector,
                handWaveDetector!!.sensorSecondary
            )
        }
        // The session is deactivated, released and cleared, so later calls made through
        // mediaSession?. do nothing.
        if (mediaSession != null) {
            mediaSession!!.isActive = false
            mediaSession!!.release()
            mediaSession = null
        }
        // With no players made in onCreate there is no controller and nothing to release.
        if (equalizerController != null) {
            // Each effect is released and its reference cleared, and the controller's context is
            // dropped as well.
            equalizerController!!.context = null
            equalizerController!!.equalizer?.release()
            equalizerController!!.equalizerSecondary?.release()
            equalizerController!!.equalizerTertiary?.release()
            equalizerController!!.virtualizer?.release()
            equalizerController!!.virtualizerSecondary?.release()
            equalizerController!!.virtualizerTertiary?.release()
            equalizerController!!.bassBoost?.release()
            equalizerController!!.bassBoostSecondary?.release()
            equalizerController!!.bassBoostTertiary?.release()
            equalizerController!!.equalizer = null
            equalizerController!!.equalizerSecondary = null
            equalizerController!!.equalizerTertiary = null
            equalizerController!!.virtualizer = null
            equalizerController!!.virtualizerSecondary = null
            equalizerController!!.virtualizerTertiary = null
            equalizerController!!.bassBoost = null
            equalizerController!!.bassBoostSecondary = null
            equalizerController!!.bassBoostTertiary = null
        }
        shakeDetector?.stop()
        @Suppress("DEPRECATION") audioManager?.abandonAudioFocus(this)
        // Only a position captured by pause (zero or more) is saved, under
        // LAST_PAUSED_SONG_DURATION.
        if (pausedPosition >= 0) mSharedPreferences.edit()
            .putInt("LAST_PAUSED_SONG_DURATION", pausedPosition).apply()
        // Both registrations made in onCreate are undone; the same receiver object was registered
        // with each.
        unregisterReceiver(controlReceiver)
        localBroadcastManager!!.unregisterReceiver(controlReceiver)
    }

    /**
     * Empty; the players use the per-player completion listener fields instead.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
    }

    /**
     * Counts repeated errors on the same index. Returning true marks the error as handled, so
     * MediaPlayer does not also call its completion listener.
     */
    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        if (lastErrorIndex == currentIndex) {
            errorCount++
        } else {
            errorCount = 1
        }
        lastErrorIndex = currentIndex
        return true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // The widget action is deferred 100ms and run on the main handler. START_NOT_STICKY tells
        // the system not to restart the service on its own if it is killed.
        if (intent!!.hasExtra("WIDGET_ACTION_KEY")) {
            // Started by startForegroundService: the notification goes up before anything else.
            updateNotification()
            // The action code defaults to -1 when the extra holds no int value.
            // WidgetActionRunnable receives it together with the service.
            handler!!.postDelayed(
                WidgetActionRunnable(
                    intent.getIntExtra("WIDGET_ACTION_KEY", -1),
                    this
                ), 100
            )
        }
        return START_NOT_STICKY
    }

    /**
     * Pause: skip fade if disabled, otherwise run a 600ms fade-out.
     */
    fun pause() {
        // Without a session or songs nothing happens, not even a state change.
        if (mediaSession == null || playlist.size == 0) {
            return
        }
        // Gesture flags are cleared here. The shake and hand-wave handlers set them again after
        // their toggle if they caused the pause.
        pausedByHandWave = false
        pausedByShake = false
        if (playbackState == 2) {
            if (currentIndex > playlist.size - 1) {
                currentIndex = playlist.size - 1
            }
            // stopForeground(false) keeps the notification visible but makes it dismissible;
            // foregroundStarted is cleared so a later post can promote the service again.
            stopForeground(false)
            foregroundStarted = false
            try {
                pausedPosition = activePlayer!!.currentPosition
            } catch (ignored: IllegalStateException) {
            }
            // Cancelling first stops the progress check and any running crossfade, and the
            // fade-out then starts from full volume.
            cancelPendingCallbacks()
            if (isFadeOnPlayEnabled()) {
                fadeOutVolume = 1.0f
                handler!!.post(pauseFadeRunnable)
            } else {
                pauseAllPlayers()
            }
        }
        // State 3 is set even when nothing was playing, which also moves the stopped state 4 to 3.
        // setPlaybackState then refreshes the notification with the paused controls.
        setPlaybackState(3)
    }

    /**
     * Resume: reload the current track if nothing is loaded or a crossfade
     * is running, otherwise fade in (or directly start) the active player.
     */
    fun resume() {
        // Two paths. In the stopped state or mid-crossfade, currentIndex is reloaded onto player 1
        // from the start. Otherwise the active player continues where it paused, faded in over
        // about 600ms when fading is on.
        if (mediaSession == null || playlist.isEmpty()) return
        if (playbackState == 4 || nextCrossfading || previousCrossfading) {
            nextCrossfading = false
            previousCrossfading = false
            startNewTrack = true
            cancelPendingCallbacks()
            prepareFirstPlayer(currentIndex)
        } else {
            if (currentIndex >= playlist.size && playlist.size > 0) {
                currentIndex = playlist.size - 1
            }
            if (isFadeOnPlayEnabled()) {
                // A pause fade that is still running is cancelled, so it cannot lower the volume
                // or pause the players during the fade-in.
                handler!!.removeCallbacks(pauseFadeRunnable)
                fadeInVolume = 0.0f
                handler!!.post(resumeFadeRunnable)
            } else {
                setAllVolumes(1.0f)
                startPlayer(activePlayer)
            }
            // pause removed the progress check, so it is restarted here 100ms later.
            handler!!.postDelayed(progressCheckRunnable, 100L)
        }
        broadcastUiUpdate(5)
    }

    /**
     * Next.
     */
    fun next() {
        // In shuffle the position moves first. The nextIndex computed earlier equals shuffleOrder
        // at the new position, so updateIndices then finds the new neighbours. Example: order
        // [2,0,4,1,3] at position 0 has nextIndex 0; the position becomes 1, and updateIndices(0)
        // gives previous 2 and next 4.
        if (playlist.size == 0) return
        if (shuffleMode == 2) {
            shuffleIndex =
                if (shuffleIndex == shuffleOrder.size - 1) 0 else shuffleIndex + 1
        }
        updateIndices(nextIndex)
        // Pending fades are cancelled after the indices move, so a running crossfade cannot finish
        // by switching players a second time.
        cancelPendingCallbacks()
        val now = SystemClock.uptimeMillis()
        if (currentIndex == -1) {
            updateIndices(0)
        }
        // Loads directly on player 1 when stopped, when a crossfade is half done, or on a quick
        // repeat press; with the 600ms short fade, a second press within 700ms skips fading.
        // Otherwise a manual crossfade fades in the idle player, or, with crossfade off, the idle
        // player is started at once.
        if (playbackState == 4 || now - lastNextTime < getFadeLength() + 100 ||
            nextCrossfading || previousCrossfading
        ) {
            nextCrossfading = false
            previousCrossfading = false
            startNewTrack = true
            prepareFirstPlayer(currentIndex)
        } else if (isManualCrossfadeEnabled()) {
            fadeInVolume = 0.0f
            fadeOutVolume = 1.0f
            handler!!.post(nextFadeRunnable)
        } else {
            switchToNextPlayer()
        }
        broadcastUiUpdate(1)
        // The time is stamped after the work, so the repeat window counts from the end of this
        // press.
        lastNextTime = SystemClock.uptimeMillis()
    }

    /**
     * Previous.
     */
    fun previous() {
        // Mirrors next in the other direction. The shuffle position steps back with wrap-around (0
        // goes to the last position), and previousIndex, which equals shuffleOrder at that new
        // position, becomes current.
        if (playlist.size == 0) return
        if (shuffleMode == 2) {
            shuffleIndex =
                (if (shuffleIndex == 0) shuffleOrder.size else shuffleIndex) - 1
        }
        cancelPendingCallbacks()
        updateIndices(previousIndex)
        val now = SystemClock.uptimeMillis()
        // Same three cases and repeat window as next, using lastPreviousTime and the
        // previous-direction crossfade. Every case sends UI update 2.
        if (playbackState == 4 || now - lastPreviousTime < getFadeLength() + 100 ||
            nextCrossfading || previousCrossfading
        ) {
            nextCrossfading = false
            previousCrossfading = false
            startNewTrack = true
            prepareFirstPlayer(currentIndex)
            broadcastUiUpdate(2)
        } else if (isManualCrossfadeEnabled()) {
            fadeInVolume = 0.0f
            fadeOutVolume = 1.0f
            handler!!.post(previousFadeRunnable)
            broadcastUiUpdate(2)
        } else {
            switchToPreviousPlayer()
            broadcastUiUpdate(2)
        }
        lastPreviousTime = SystemClock.uptimeMillis()
    }

    /**
     * Prepare player 1 with the song at the given index.
     *
     * Sets the error and completion listeners and, if a new track was
     * requested, makes player 1 the active player.
     *
     * @return false if an exception occurred, otherwise true
     */
    fun prepareFirstPlayer(index: Int): Boolean {
        // An index of -1 or above playlist.size returns true without touching the player. reset
        // must come before setDataSource because a MediaPlayer accepts a data source only in the
        // idle state.
        if (index == -1 || index > playlist.size) return true
        return try {
            mediaPlayer1!!.reset()
            if (repeatMode == 2) mediaPlayer1!!.setLooping(true)
            val song = playlist.get(index)
            mediaPlayer1!!.setDataSource(this, song.getUri())
            mediaPlayer1!!.setOnErrorListener(errorListener)
            // prepare() is synchronous and blocks the calling thread until the source is ready.
            mediaPlayer1!!.prepare()
            mediaPlayer1!!.setOnCompletionListener(playerOneCompletionListener)
            // The flag is cleared only after switchToFirstPlayer returns. That method's preload
            // touches only players 2 and 3 while player 1 is active, so it does not call back into
            // this method.
            if (startNewTrack) {
                switchToFirstPlayer()
                startNewTrack = false
            }
            true
        } catch (exception: Exception) {
            // Any failure, such as an unreadable URI, leaves the player reset and returns false.
            false
        }
    }

    /**
     * Prepare player 2 with the song at the given index.
     *
     * @return false if an exception occurred, otherwise true
     */
    fun prepareSecondPlayer(index: Int): Boolean {
        // Same steps as prepareFirstPlayer, for player 2, and it never switches players.
        if (index == -1 || index > playlist.size) return true
        return try {
            mediaPlayer2!!.reset()
            if (repeatMode == 2) mediaPlayer2!!.setLooping(true)
            val song = playlist.get(index)
            mediaPlayer2!!.setDataSource(this, song.getUri())
            mediaPlayer2!!.setOnErrorListener(errorListener)
            mediaPlayer2!!.prepare()
            mediaPlayer2!!.setOnCompletionListener(playerTwoCompletionListener)
            true
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * Prepare player 3 with the song at the given index.
     *
     * @return false if an exception occurred, otherwise true
     */
    fun prepareThirdPlayer(index: Int): Boolean {
        // Same steps for player 3, and it never switches players.
        if (index == -1 || index > playlist.size) return true
        return try {
            mediaPlayer3!!.reset()
            if (repeatMode == 2) mediaPlayer3!!.setLooping(true)
            val song = playlist.get(index)
            mediaPlayer3!!.setDataSource(this, song.getUri())
            mediaPlayer3!!.setOnErrorListener(errorListener)
            mediaPlayer3!!.prepare()
            mediaPlayer3!!.setOnCompletionListener(playerThreeCompletionListener)
            true
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * Fills the two idle players: the one after the active player gets nextIndex and the one
     * before it gets previousIndex. Example: with player 2 active, player 3 loads the next track
     * and player 1 the previous one.
     */
    fun preloadAdjacentTracks() {
        val nextIndex = nextIndex
        if (activePlayerNumber == 1) {
            prepareSecondPlayer(nextIndex)
        } else if (activePlayerNumber == 2) {
            prepareThirdPlayer(nextIndex)
        }
        if (activePlayerNumber == 3) {
            // prepareFirstPlayer switches players when startNewTrack is set, so this call depends
            // on the flag being false by the time player 3 is active.
            prepareFirstPlayer(nextIndex)
        }
        val previousIndex = previousIndex
        if (activePlayerNumber == 1) {
            prepareThirdPlayer(previousIndex)
        } else if (activePlayerNumber == 2) {
            prepareFirstPlayer(previousIndex)
        }
        if (activePlayerNumber == 3) prepareSecondPlayer(previousIndex)
    }

    /**
     * Start a fresh playback from a playlist with a specified track index.
     */
    fun playList(songs: List<Song>?, index: Int) {
        // Same setup as setPlaylist, then the stopped state 4 makes resume load currentIndex on
        // player 1 from the beginning.
        if (songs == null || songs.size == 0) return
        playlist.clear()
        playlist.addAll(songs)
        currentIndex = index
        rebuildShuffleOrder()
        updateIndices(index)
        setPlaybackState(4)
        resume()
    }

    /**
     * Update MediaMetadata + PlaybackState for the current song and
     * push both to the MediaSession (which drives lockscreen controls).
     */
    fun updateMetadata() {
        // An index past the end is clamped to the last entry before the song is read.
        if (playlist.size == 0) return
        if (currentIndex >= playlist.size) {
            currentIndex = playlist.size - 1
        }
        val song: Song = playlist.get(currentIndex)
        val albumArt = song.albumArt
        var bitmap: Bitmap? = null
        // Art is looked up from four sources in turn: the song's albumArt string as a content URI,
        // a file path saved in preferences under the album name, a file named after the title in
        // the album-art directory, and finally the bundled placeholder.
        try {
            bitmap =
                MediaStore.Images.Media.getBitmap(contentResolver, Uri.parse(albumArt))
        } catch (ignored: Exception) {
        }
        if (bitmap == null) {
            val savedArtPath = mSharedPreferences.getString(song.album, "")
            val titleArtFile = File(AlbumArtPaths.ALBUM_ART_DIR + song.title)
            val savedArtFile = File(savedArtPath)
            if (savedArtFile.exists()) {
                bitmap = MusicUtils.decodeSampledBitmap(savedArtFile.absolutePath, -1, -1)
            } else {
                if (titleArtFile.exists()) {
                    bitmap = MusicUtils.decodeSampledBitmap(titleArtFile.absolutePath, -1, -1)
                } else {
                    // Two-pass decode: the first pass reads only the bounds, the sample size is
                    // derived from them, and the second pass decodes the scaled bitmap.
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.lockscreen_placeholder,
                        options
                    )
                    options.inSampleSize =
                        MusicUtils.calculateInSampleSize(options, -1, -1)
                    options.inJustDecodeBounds = false
                    bitmap = BitmapFactory.decodeResource(
                        resources,
                        R.drawable.lockscreen_placeholder,
                        options
                    )
                }
            }
        }
        // Blur is applied to whichever art was found, including the placeholder.
        if (mSharedPreferences.getBoolean("pref_key_blur_lockscreen_art", false) && bitmap != null) {
            BitmapBlurHelper.highQuality = true
            bitmap = BitmapBlurHelper.blur(this, bitmap)
        }
        // The art is attached only when the lockscreen-art preference is on; the text fields and
        // duration are always set.
        val lockscreenArt = mSharedPreferences.getBoolean("pref_key_lockscreen_art", true)
        val builder = MediaMetadataCompat.Builder()
        if (bitmap != null && lockscreenArt) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
        }
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.album)
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist)
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration)
        val playbackStateBuilder: PlaybackStateCompat.Builder = playbackStateBuilder!!
        // The advertised actions let the session's controllers send play, pause, skip and seek.
        playbackStateBuilder.setActions(
            PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY or
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_PAUSE
        )
        // The position and elapsedRealtime let controllers extrapolate progress: speed 1.0 while
        // playing advances it, and speed 0.0 while paused freezes it.
        if (isPlaying()) {
            val currentPosition = getCurrentPosition().toLong()
            val elapsedRealtime = SystemClock.elapsedRealtime()
            playbackStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, currentPosition, 1.0f, elapsedRealtime)
        } else {
            val currentPosition = getCurrentPosition().toLong()
            val elapsedRealtime = SystemClock.elapsedRealtime()
            playbackStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, currentPosition, 0.0f, elapsedRealtime)
        }
        // Skipped once onDestroy has cleared mediaSession.
        mediaSession?.setPlaybackState(playbackStateBuilder.build())
        mediaSession?.setMetadata(builder.build())
    }

    init {
        // One receiver serves both registrations and dispatches on the action string.
        controlReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The band number and level default to 0 when the extras are missing.
                if (intent.getAction() == "com.callaza.horizon.UPDATE_BAND_LEVEL") {
                    equalizerController!!.setBandLevel(
                        intent.getShortExtra("band_number", 0.toShort()),
                        intent.getShortExtra("band_level", 0.toShort())
                    )
                } else if (intent.getAction() == "com.callaza.horizon.VOLUME") {
                    // The stored volume is applied to all three players at once.
                    volume = intent.getFloatExtra("volume", 1.0f)
                    setAllVolumes(volume)
                } else if (intent.getAction() == "com.callaza.horizon.DISABLE_EQUALIZER") {
                    // Disabling touches only the three equalizers; enabling defers to the
                    // controller's updateEnabledEffects.
                    equalizerController!!.equalizer?.setEnabled(false)
                    equalizerController!!.equalizerSecondary?.setEnabled(false)
                    equalizerController!!.equalizerTertiary?.setEnabled(false)
                } else if (intent.getAction() == "com.callaza.horizon.ENABLE_EQUALIZER") {
                    equalizerController!!.updateEnabledEffects()
                } else if (intent.getAction() == "com.callaza.action.next") {
                    next()
                } else if (intent.getAction() == "com.callaza.action.play") {
                    togglePlayPause()
                } else if (intent.getAction() == "com.callaza.action.previous") {
                    previous()
                } else if (intent.getAction() == "com.callaza.action.stop") {
                    // Stop pauses, marks state 4 so the next resume loads from the start, then
                    // stops the service; the system destroys it once no client is still bound.
                    pause()
                    setPlaybackState(4)
                    stopSelf()
                } else if (intent.getAction() == "hand.wave.gesture.start") {
                    handWaveDetector?.start()
                } else if (intent.getAction() == "hand.wave.gesture.stop") {
                    // Mirrors the sensor cleanup in onDestroy.
                    if (handWaveDetector?.sensorManager != null && handWaveDetector?.sensor != null) {
                        handWaveDetector!!.sensorManager!!.unregisterListener(
                            handWaveDetector,
                            handWaveDetector!!.sensor
                        )
                        handWaveDetector!!.sensorManager!!.unregisterListener(
                            handWaveDetector,
                            handWaveDetector!!.sensorSecondary
                        )
                    }
                } else if (intent.getAction() == "com.callaza.ACTION_SET_ALART_AT_TIME") {
                    // The alarm and pause actions act only while playing, so they never start
                    // playback.
                    if (playbackState == 2) {
                        togglePlayPause()
                    }
                } else if (intent.getAction() == "com.callaza.PAUSE_PLAYER") {
                    if (playbackState == 2) {
                        togglePlayPause()
                    }
                } else if (intent.getAction() == "com.callaza.TOGGLE_SHAKE_DETECTION") {
                    if (intent.getBooleanExtra("enable_shake", false)) {
                        shakeDetector!!.start(sensorManager)
                    } else {
                        shakeDetector!!.stop()
                    }
                } else if (intent.getAction() == BluetoothDevice.ACTION_ACL_CONNECTED) {
                    // A Bluetooth connection is handled 100ms later by ConnectPlayRunnable on the
                    // main handler; cancelPendingCallbacks before then removes it.
                    handler!!.postDelayed(
                        ConnectPlayRunnable(
                            this@MusicService
                        ), 100L
                    )
                } else if (intent.getAction() == BluetoothDevice.ACTION_ACL_DISCONNECTED) {
                    // A disconnect pauses only when playback is active.
                    if (isPlaying()) {
                        pause()
                    }
                }
            }
        }
    }

    /**
     * A bound screen is ready: it gets the current track and play state through the UI broadcast.
     */
    fun notifyUiReady() {
        broadcastUiUpdate(5)
    }

    /**
     * resume also sends update 5, so a resume through this method sends it twice.
     */
    fun togglePlayPause() {
        if (isPlaying()) {
            pause()
        } else {
            resume()
        }
        broadcastUiUpdate(5)
    }

    /**
     * All three players must already exist, which initPlayers ensures.
     */
    fun setAllVolumes(volume: Float) {
        mediaPlayer1!!.setVolume(volume, volume)
        mediaPlayer2!!.setVolume(volume, volume)
        mediaPlayer3!!.setVolume(volume, volume)
    }

    /**
     * Pause every player that is currently playing.
     */
    fun pauseAllPlayers() {
        // Each playing player is paused, not only the active one, so a player started by a
        // crossfade stops too.
        if (mediaPlayer1!!.isPlaying) mediaPlayer1!!.pause()
        if (mediaPlayer2!!.isPlaying) mediaPlayer2!!.pause()
        if (mediaPlayer3!!.isPlaying) mediaPlayer3!!.pause()
    }
}
