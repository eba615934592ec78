/*
 * Stores a loaded interstitial ad in the shared reference and shows it right away over the given
 * activity; a failed load resets the reference to null.
 */
package app.ads

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlin.jvm.internal.Ref

class AdLoadCallback(private val adRef: Ref.ObjectRef<InterstitialAd?>, private val activity: Activity): InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        adRef.element = ad
        ad.show(activity)
    }
    override fun onAdFailedToLoad(error: LoadAdError) {
        adRef.element = null
    }
}
