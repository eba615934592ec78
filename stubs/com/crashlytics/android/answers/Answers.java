package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for Fabric Answers analytics (not available here): custom events go to the log.
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.getEventName());
    }
}
