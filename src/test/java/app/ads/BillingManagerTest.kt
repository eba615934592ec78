package app.ads

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    private val reported = mutableListOf<Boolean>()

    private fun start(): BillingManager {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return BillingManager(activity.lifecycleScope, activity) { reported += it }.also { it.connect() }
    }

    @After fun reset() = BillingClient.reset()

    @Test
    fun startReportsUnpaidOrAcknowledgesAPastPurchase() {
        start()
        assertEquals(listOf(false), reported)
        val past = Purchase(arrayListOf("product_02"), "t1").also { BillingClient.owned += it }
        start()
        assertEquals(listOf(false, true), reported)
        assertTrue(past.isAcknowledged)
    }
}
