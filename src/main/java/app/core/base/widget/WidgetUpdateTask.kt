/*
 * Builds one RemoteViews for the player widget layout and pushes it to each widget id. Its text
 * comes from the music service held by MyApplication, and each of the four buttons gets its own
 * broadcast PendingIntent carrying a WidgetAction value. updateAll finds the placed widget ids and
 * runs execute. With no service, the widget shows the no-song text, an empty artist and the play
 * label.
 */
package app.core.base.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.core.base.model.WidgetAction
import com.callaza.horizon.MyRemoteControlEventReceiver
import com.callaza.horizon.PlayerWidget
import com.callaza.horizon.base.MyApplication
import com.callaza.impulse.free.R

/**
 * Draws the player widgets: the playing song (from the running service) and the buttons, whose
 * taps go as WIDGET_ACTION broadcasts to MyRemoteControlEventReceiver.
 */
class WidgetUpdateTask(
    val context: Context,
    val count: Int,
    val appWidgetIds: IntArray,
    val appWidgetManager: AppWidgetManager
) {
    fun execute() {
        val service = (context.applicationContext as? MyApplication)?.musicService
        val song = service?.getCurrentTrack()
        val views = RemoteViews(context.packageName, R.layout.player_widget)
        views.setTextViewText(R.id.widget_title, song?.title ?: context.getString(R.string.widget_no_song))
        views.setTextViewText(R.id.widget_artist, song?.artist ?: "")
        views.setTextViewText(
            R.id.widget_play_pause,
            context.getString(if (service?.isPlaying() == true) R.string.widget_pause else R.string.widget_play)
        )
        views.setOnClickPendingIntent(R.id.widget_title, actionIntent(WidgetAction.OPEN_APP))
        views.setOnClickPendingIntent(R.id.widget_prev, actionIntent(WidgetAction.PLAY_PREV))
        views.setOnClickPendingIntent(R.id.widget_play_pause, actionIntent(WidgetAction.TOGGLE_PLAY_PAUSE))
        views.setOnClickPendingIntent(R.id.widget_next, actionIntent(WidgetAction.PLAY_NEXT))
        // count must not exceed appWidgetIds.size; updateAll passes exactly the array size, and
        // every id gets the same views.
        for (i in 0 until count) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], views)
        }
    }

    fun actionIntent(action: WidgetAction): PendingIntent {
        val intent = Intent("com.callaza.impule.WIDGET_ACTION")
            .setClass(context, MyRemoteControlEventReceiver::class.java)
            .putExtra("WIDGET_ACTION_KEY", action.value)
        // Each action gets request code 200 plus its value, e.g. PLAY_NEXT uses 203. Intents that
        // differ only in extras would otherwise match a single PendingIntent, and
        // FLAG_UPDATE_CURRENT would leave every button carrying the last action.
        return PendingIntent.getBroadcast(
            context, 200 + action.value, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    companion object {
        /** Redraws every placed widget, e.g. when the service changes track or state. */
        @JvmStatic
        fun updateAll(context: Context) {
            val manager = AppWidgetManager.getInstance(context) ?: return
            val ids = manager.getAppWidgetIds(ComponentName(context, PlayerWidget::class.java))
            // With no placed widget there is nothing to draw.
            if (ids.isNotEmpty()) WidgetUpdateTask(context, ids.size, ids, manager).execute()
        }
    }
}
