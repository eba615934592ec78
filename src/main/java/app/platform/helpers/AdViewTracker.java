/*
 * Declares what a native-ad view tracker offers: attaching and unregistering views, wiring touch
 * and click listeners, collecting asset data as JSON, and recording impressions, touches and
 * events. It also covers pause, resume, reset and destroy. Asset views arrive as string-keyed maps
 * of WeakReference, so the maps alone do not keep those views reachable. Setter methods let
 * callers receive click and adapter notifications.
 */
package app.platform.helpers;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public interface AdViewTracker {
    boolean handleClick(Bundle bundle);

    void onTouch(View view, MotionEvent event, View view2);

    void cleanUp();

    JSONObject collectAssets(View view, Map<String, WeakReference<View>> map, Map<String, WeakReference<View>> map2);

    boolean isAttached();

    void pause();

    void registerClickListeners(View view, Map<String, WeakReference<View>> map, Map<String, WeakReference<View>> map2, View.OnTouchListener onTouchListener, View.OnClickListener onClickListener);

    void resume();

    void reset();

    void attachView(View view);

    void destroy();

    void reportTouchEvent(Bundle bundle);

    void logEvent(Bundle bundle);

    void sendAction(String str);

    void setAdClickListener(AdClickListener listener);

    void setAdapterListener(AdapterListener listener);

    void setOnAdClickListener(OnAdClickListener listener);

    void setOverlay(View view, Map<String, WeakReference<View>> map, Map<String, WeakReference<View>> map2, boolean z);

    void trackImpression(View view, View view2, Map<String, WeakReference<View>> map, Map<String, WeakReference<View>> map2, boolean z);

    void unregisterView(View view, Map<String, WeakReference<View>> map);

    void updateAssets(View view, Map<String, WeakReference<View>> map, Map<String, WeakReference<View>> map2);

    void refresh();
}
