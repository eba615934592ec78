/*
 * Refreshes the player home-screen widgets by handing their ids to a WidgetUpdateTask, both when
 * the first widget is placed and on each system update request.
 */
package com.callaza.horizon;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import app.core.base.widget.WidgetUpdateTask;

/**
 * Implementation of App Widget functionality.
 */
public class PlayerWidget extends AppWidgetProvider {


    @Override
    public void onEnabled(Context context) {
        // All current ids for this provider are looked up and sent through the same update path as
        // a regular update.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, PlayerWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        onUpdate(context,appWidgetManager,appWidgetIds);

    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * The count passed is appWidgetIds.length, matching the array handed over with it.
     */
    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        new WidgetUpdateTask(context, appWidgetIds.length,appWidgetIds,appWidgetManager).execute();
    }

}
