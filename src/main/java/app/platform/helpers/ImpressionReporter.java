/*
 * On an impression, sends an onSdkImpression event with empty parameters to the ad's web view,
 * preferring the primary view and falling back to the fallback view. Nothing is sent when the ad
 * has no view, when neither web view exists, or when the policy declines.
 */
package app.platform.helpers;

import collections.ParamMap;

public final class ImpressionReporter implements ImpressionListener {
    public final NativeAdSource adSource;
    public final ImpressionPolicy visibilityChecker;

    public ImpressionReporter(NativeAdSource adSource, ImpressionPolicy visibilityChecker) {
        this.adSource = adSource;
        this.visibilityChecker = visibilityChecker;
    }

    @Override
    public final void onImpression() {
        if (this.adSource.getAdView() == null) {
            return;
        }
        AdWebView webView = this.adSource.getPrimaryWebView();
        AdWebView fallbackWebView = this.adSource.getFallbackWebView();
        if (webView == null) {
            if (fallbackWebView != null) {
                webView = fallbackWebView;
            } else {
                webView = null;
            }
        }
        if (this.visibilityChecker.shouldReportImpression() && webView != null) {
            webView.dispatchEvent("onSdkImpression", new ParamMap<>());
        }
    }
}
