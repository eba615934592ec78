package app.ads

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdVisibilityController(private val adsFree: Boolean) {
    /**
     * When adsFree is set, the banner is hidden and no request is made. Otherwise, the banner
     * becomes visible once an ad loads and is hidden if loading fails.
     */
    fun configureAd(view: AdView) {
        // the second check is always false in this build
        if (adsFree || "free" == "pro") {
            view.visibility = View.GONE
        } else {
            val request = AdRequest.Builder().build()
            view.loadAd(request)
            view.adListener = AdBannerListener(view)
        }
    }
    private class AdBannerListener(private val view: AdView): AdListener() {
        override fun onAdLoaded() {
            view.visibility = View.VISIBLE
        }
        override fun onAdFailedToLoad(error: LoadAdError) {
            view.visibility = View.GONE
        }
    }
}
