/*
 * Creates the pending intents and the notification channel used by the music notification's
 * controls. The constructor makes a one-shot stop broadcast and, on Android O and later, registers
 * a high-importance channel. The helper methods turn a numeric action code into a broadcast
 * PendingIntent.
 */
package app.media

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build

@SuppressLint("ParcelCreator")
class MusicNotification(val context: Context) : Notification() {
    val musicChannelId: String
    val stopIntent: PendingIntent

    init {
        val stopAction = Intent("com.callaza.action.stop")
        // FLAG_IMMUTABLE only exists from API 23, so older versions get the same broadcast without
        // that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            stopIntent =
                PendingIntent.getBroadcast(context, 101, stopAction, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        else stopIntent = PendingIntent.getBroadcast(context, 101, stopAction, PendingIntent.FLAG_ONE_SHOT)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel("music_service", "MusicService", NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.lockscreenVisibility = VISIBILITY_PUBLIC
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            // Notification channels only exist from Android O, so the channel is registered only
            // on those versions and below O there is no channel to create.
            musicChannelId = "music_service"
        } else {
            musicChannelId = ""
        }
    }

    /**
     * The requestCode keeps each action's PendingIntent separate from the others that target the
     * same context.
     */
    fun getBroadcastIntent(requestCode: Int, intent: Intent): PendingIntent {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        ) else PendingIntent.getBroadcast(context, requestCode, intent, 0)
    }

    /**
     * Actions 1, 2 and 3 map to the previous, next and play broadcasts, each with its own request
     * code. Any other value returns null.
     */
    fun getActionIntent(action: Int): PendingIntent? {
        return if (action == 1) {
            getBroadcastIntent(107, Intent("com.callaza.action.previous"))
        } else if (action == 2) {
            getBroadcastIntent(104, Intent("com.callaza.action.next"))
        } else if (action == 3) {
            getBroadcastIntent(105, Intent("com.callaza.action.play"))
        } else {
            null
        }
    }
}
