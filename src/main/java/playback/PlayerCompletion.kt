package playback

import android.content.Intent
import android.media.MediaPlayer
import com.callaza.horizon.services.MusicService

/**
 * End of a track on one of the three players. Only the active player's end counts: the ring moves
 * on to the preloaded next player (the auto-crossfade may have started it already). With repeat off
 * (1) the queue stops after its last song; repeat all (3) wraps round; repeat one (2) loops the
 * player, which then never completes.
 */
open class PlayerCompletion(val service: MusicService, val playerNumber: Int) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        // Ignored: the end of any player that is not the active one, and any end while the queue
        // is empty.
        if (service.activePlayerNumber != playerNumber || service.playlist.isEmpty()) return
        // Stops the progress loop and any crossfade that is still stepping the volumes.
        service.cancelPendingCallbacks()
        // With shuffleMode 2 the last song is the last entry of shuffleOrder. Otherwise it is the
        // end of the queue.
        val last = if (service.shuffleMode == 2) service.shuffleIndex == service.shuffleOrder.size - 1
        else service.currentIndex == service.playlist.size - 1
        if (last && service.repeatMode == 1) {
            // A crossfade may have started the next player already: nothing plays on.
            service.pauseAllPlayers()
            service.setPlaybackState(3)
            service.broadcastUiUpdate(5)
            return
        }
        if (service.shuffleMode == 2) {
            // Wraps to 0 after the last entry. Repeat off already returned above.
            service.shuffleIndex = if (last) 0 else service.shuffleIndex + 1
        }
        // The indices move before the player switch, so the switch and the broadcast below see the
        // new current song.
        service.updateIndices(service.nextIndex)
        service.switchToNextPlayer()
        service.broadcastUiUpdate(1)
        // The now-playing queue moves its highlight on this.
        service.sendBroadcast(Intent("song.completion.action").setPackage(service.packageName))
    }
}

/**
 * One listener per player, each bound to its own number so only the active player's end counts.
 */
class PlayerOneCompletion(service: MusicService) : PlayerCompletion(service, 1)

class PlayerTwoCompletion(service: MusicService) : PlayerCompletion(service, 2)

class PlayerThreeCompletion(service: MusicService) : PlayerCompletion(service, 3)
