/*
 * Checks two ad helpers. AdVisibilityController.configureAd hides a banner when adsFree and shows
 * it otherwise. AdLoadCallback writes a loaded interstitial into a Ref holder it shares with the
 * test, and clears it again when a load fails.
 */
package app.ads

import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AdVisibilityControllerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun bannerShowsWhenUnpaidAndStaysGoneWhenAdFree() {
        val paid = AdView(activity)
        // The banner starts GONE, so the VISIBLE asserted below can only come from configureAd.
        val unpaid = AdView(activity).apply { visibility = View.GONE }
        AdVisibilityController(adsFree = true).configureAd(paid)
        AdVisibilityController(adsFree = false).configureAd(unpaid)
        // Runs work posted to the main looper before the visibilities are read.
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, paid.visibility)
        assertEquals(View.VISIBLE, unpaid.visibility)
    }

    @Test
    fun interstitialIsKeptWhenLoadedAndDroppedOnFailure() {
        // The callback writes element and the test reads it, so this holder is the only link
        // between them.
        val ref = Ref.ObjectRef<InterstitialAd?>()
        val callback = AdLoadCallback(ref, activity)
        InterstitialAd.load(activity, "unit", AdRequest.Builder().build(), callback)
        ShadowLooper.idleMainLooper()
        assertNotNull(ref.element)
        // A failure that comes after a success must drop the held ad rather than keep the old one.
        callback.onAdFailedToLoad(LoadAdError(3, "No fill"))
        assertNull(ref.element)
    }
}
