/*
 * Turns media session transport commands into broadcast intents sent through the service, and
 * seeks the service's active player directly.
 */
package app.media3

import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat

import com.callaza.horizon.services.MusicService

class MediaSessionCallback(private val service: MusicService) : MediaSessionCompat.Callback() {

    override fun onPlay() {
        val intent = Intent("com.callaza.action.play")
        service.sendBroadcast(intent)
    }

    override fun onPause() {
        val intent = Intent("com.callaza.action.play")
        service.sendBroadcast(intent)
    }

    override fun onSkipToNext() {
        val intent = Intent("com.callaza.action.next")
        service.sendBroadcast(intent)
    }

    override fun onSkipToPrevious() {
        val intent = Intent("com.callaza.action.previous")
        service.sendBroadcast(intent)
    }

    override fun onSeekTo(pos: Long) {
        // The position arrives as a Long in milliseconds, but seekTo takes an Int, so it is
        // narrowed.
        val seekPosition = pos.toInt()
        // An IllegalStateException from the seek is swallowed, and the metadata is refreshed
        // either way.
        try {
            val player = service.getActivePlayer()!!
            player.seekTo(seekPosition)
        } catch (e: IllegalStateException) {
        }

        service.updateMetadata()
    }
}
