/*
 * Detaches a web view from its parent and keeps that parent, the view's index in it, its layout
 * parameters and its context.
 */
package app.overlay;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.platform.helpers.AdWebView;

public final class WebViewPlaceholder {

    public final ViewGroup parentView;

    public final ViewGroup.LayoutParams layoutParams;

    public final int childIndex;

    public final Context context;

    public WebViewPlaceholder(AdWebView webView) throws OverlayException {
        this.layoutParams = webView.getLayoutParams();
        ViewParent parent = webView.getParent();
        this.context = webView.getHostContext();
        if (parent != null && parent instanceof ViewGroup) {
            this.parentView = (ViewGroup) parent;
            // The index must be read before removeView, because after removal the view is no
            // longer a child.
            this.childIndex = this.parentView.indexOfChild(webView.getView());
            this.parentView.removeView(webView.getView());
            webView.setInOverlay(true);
            return;
        }
        // Without a ViewGroup parent, nothing is removed and the view is not marked as in an
        // overlay, although the layout parameters and context were already read.
        throw new OverlayException("Could not get the parent of the WebView for an overlay.");
    }
}
