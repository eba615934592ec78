/*
 * Turns hardware media-button presses and home-screen widget taps into player commands. Media keys
 * are mapped to intents with fixed action strings. Widget actions either start MusicService with
 * the widget's extras when the application reports it is not running, or, when it is, open the
 * home screen or send the matching broadcast. Each event of either kind is also logged as a custom
 * analytics event.
 */
package com.callaza.horizon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.base.model.WidgetAction;

import com.callaza.horizon.base.MyApplication;
import com.callaza.horizon.services.MusicService;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class MyRemoteControlEventReceiver extends BroadcastReceiver {


    @Override public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {

            Answers.getInstance().logCustom(new CustomEvent("Bluetooth Action Received"));

            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (event == null) {
                return;
            }
            int action = event.getAction();
            // Only the key-down half of a press is acted on, so a press and its release give one
            // command, not two.
            if (action == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();

                switch (keyCode) {
                    // A pause key pauses only what is playing.
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        // Unlike the other keys, pause goes through the local broadcast manager,
                        // so only receivers registered with it in this process get it.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.callaza.PAUSE_PLAYER"));
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        context.sendBroadcast(new Intent("com.callaza.action.play"));
                        break;
                    // The headset hook button sends stop rather than toggling playback.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        context.sendBroadcast(new Intent("com.callaza.action.stop"));
                        break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        context.sendBroadcast(new Intent("com.callaza.action.next"));
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        context.sendBroadcast(new Intent("com.callaza.action.previous"));
                        break;
                }
            }
        } else if ("com.callaza.impule.WIDGET_ACTION".equals(intent.getAction())) {

            Answers.getInstance().logCustom(new CustomEvent("Widget Action Received"));

            MyApplication app = (MyApplication) context.getApplicationContext();

            Log.d(MyRemoteControlEventReceiver.class.getSimpleName(), "Recieved widget action " + (app.getServiceRunning() ? "true" : "false"));

            // -1 is the value when the widget intent carries no action extra.
            int action = intent.getIntExtra("WIDGET_ACTION_KEY", -1);

            //If the service is not running, start it with the widget's extras
            if (!app.getServiceRunning()) {

                Intent serviceIntent = new Intent(app, MusicService.class);
                serviceIntent.putExtras(intent.getExtras());

                // From Android O a service started from the background must be started as a
                // foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    app.startForegroundService(serviceIntent);
                } else {
                    app.startService(serviceIntent);
                }

            } else {
                // The raw int is converted once and compared against the enum values below.
                WidgetAction widgetAction=WidgetAction.fromValue(action);
                if(widgetAction==WidgetAction.OPEN_APP){
                    Intent openApp=new Intent().setClassName(context, "com.callaza.horizon.ui.home.NewHomeActivity");
                    // NEW_TASK is needed to start an activity from a receiver context; SINGLE_TOP
                    // with CLEAR_TOP reuses an existing home instance instead of stacking a new
                    // copy.
                    openApp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(openApp);
                }else{
                    Intent broadcast = new Intent();
                    if(widgetAction==WidgetAction.PLAY_NEXT){
                        broadcast.setAction("com.callaza.action.next");
                    }else if(widgetAction==WidgetAction.PLAY_PREV) {
                        broadcast.setAction("com.callaza.action.previous");
                    }
                    else if(widgetAction==WidgetAction.TOGGLE_PLAY_PAUSE) {
                        broadcast.setAction("com.callaza.action.play");
                    }
                    app.sendBroadcast(broadcast);
                }
            }
        }
    }
}
