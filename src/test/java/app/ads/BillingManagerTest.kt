package app.ads

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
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

    private fun start() = BillingManager(activity.lifecycleScope, activity) { reported += it }.also { it.connect() }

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
