/*
 * One adapter object serves several callback interfaces, and each method casts the stored key to
 * the type it needs. The key is attached as session info to a host, used as an overlay controller
 * whose web view learns of focus changes, or rejected as a JS engine. Calling a method whose cast
 * does not match the key fails with ClassCastException.
 */
package app.overlay;

import app.log.ListUtils;
import app.platform.helpers.AdWebView;
import app.platform.helpers.EngineCallback;
import app.platform.helpers.FocusCallback;
import app.platform.helpers.JsEngine;
import app.platform.helpers.RejectionCallback;
import app.platform.helpers.SessionCallback;
import app.platform.helpers.SessionHost;
import app.platform.helpers.SessionInfo;

public final class CallbackAdapter
    implements SessionCallback, FocusCallback, RejectionCallback, EngineCallback {

    public final Object    mKey;
    public final int mType;

    public CallbackAdapter(Object key, int type) {
        this.mType   =      type;
        this.mKey   =      key;
    }

    @Override
    public void attachSession(Object o) {
        SessionInfo info = (SessionInfo) mKey;
        ((SessionHost) o).attach(info);
    }

    @Override
    public void onFocusChanged(boolean hasWindowFocus) {
        // A controller with no web view yet simply drops the focus change.
        AdWebView webView = ((AdOverlayController) mKey).webView;
        if (webView != null) webView.notifyFocusChanged();
    }

    @Override
    public void onJsRejected() {
        ListUtils.info("Rejecting reference for JS Engine.");
        ((JsEngine) mKey).reject();
    }
}
