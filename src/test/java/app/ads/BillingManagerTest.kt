/*
 * Drives BillingManager against BillingClient's owned-purchase list. Each connect reports once
 * whether premium is owned, and a start also acknowledges a past purchase it finds.
 * BuyPremiumFragment shows three prices and reports ownership only once the purchase launched by a
 * tap completes.
 */
package app.ads

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.callaza.horizon.ui.BuyPremiumFragment
import com.callaza.impulse.free.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    private val reported = mutableListOf<Boolean>()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Each call builds a new manager that appends every reported value to reported, then connects
     * it.
     */
    private fun start() = BillingManager(activity.lifecycleScope, activity) { reported += it }.also { it.connect() }

    /**
     * BillingClient's owned list outlives a single test, so it is emptied after each one.
     */
    @After fun reset() = BillingClient.reset()

    @Test
    fun startReportsUnpaidOrAcknowledgesAPastPurchase() {
        start()
        assertEquals(listOf(false), reported)
        // Only the second start sees this purchase, so reported grows from [false] to [false,
        // true].
        val past = Purchase(arrayListOf("product_02"), "t1").also { BillingClient.owned += it }
        start()
        assertEquals(listOf(false, true), reported)
        assertTrue(past.isAcknowledged)
    }

    @Test
    fun pageShowsPricesAndATapBuysOnlyOncePaid() {
        val fragment = BuyPremiumFragment(start())
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        val view = fragment.requireView()
        val prices = listOf(R.id.coffee_price, R.id.beer_price, R.id.pizza_price).map { view.findViewById<TextView>(it).text }
        assertEquals(listOf("$0.99", "$2.99", "$4.99"), prices.map { it.toString() })
        view.findViewById<View>(R.id.buy_beer_container).performClick()
        // The tap only launches the purchase flow, so nothing new is reported until
        // completePurchase runs.
        assertEquals(listOf(false), reported)
        BillingClient.completePurchase()
        assertEquals(listOf(false, true), reported)
        // The beer row buys product_02, the same product whose past purchase unlocks premium in
        // the test above.
        assertEquals("product_02", BillingClient.owned.single().skus[0])
        assertTrue(BillingClient.owned.single().isAcknowledged)
    }
}
