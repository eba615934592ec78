package app.ads

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The app's side of Play Billing. Once connected it asks for past purchases; a completed purchase
 * (past or new) is acknowledged and reported as true to [onPurchaseUpdated], none as false.
 * [products] holds the details of the products last asked for, in the order they were asked.
 */
class BillingManager(
    private val scope: CoroutineScope,
    private val context: Context,
    val onPurchaseUpdated: (Boolean) -> Unit
) : PurchasesUpdatedListener, BillingClientStateListener {
    val billingClient: BillingClient =
        BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    /**
     * This stays unset until a setup succeeds; a failed setup never writes it.
     */
    val isConnected = MutableLiveData<Boolean>()
    var products: List<SkuDetails?> = emptyList()
        private set

    fun connect() = billingClient.startConnection(this)

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A failed setup neither marks the connection nor asks for past purchases.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        isConnected.value = true
        scope.launch {
            val result = billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)
            result.billingResult.queryPurchases(this@BillingManager, result.purchasesList)
        }
    }

    override fun onBillingServiceDisconnected() {
        // Reconnecting takes another connect() call.
        isConnected.value = false
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        scope.launch { billingResult.handlePurchasesUpdated(this@BillingManager, purchases) }
    }

    suspend fun queryProducts(skuList: List<String>) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build()
        val result = billingClient.querySkuDetails(params)
        // On a failed query, the previous product list is kept.
        if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        // There is one entry per requested sku, in request order, and a sku the store did not
        // return becomes null, so indexes match the request. For example, asking for [a, b] with
        // only b known gives [null, b].
        products = skuList.map { sku -> result.skuDetailsList?.find { it.sku == sku } }
    }

    /** Opens the purchase of the product at [planId] in the last product list, once it is loaded. */
    fun launchBillingFlow(planId: Int) {
        // An out-of-range index, or a product the store did not return, does nothing.
        val details = products.getOrNull(planId) ?: return
        // context must be an Activity here; any other context throws ClassCastException.
        billingClient.launchBillingFlow(context as Activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
    }

    suspend fun processPurchase(purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // A failed acknowledge reports nothing, while an already acknowledged purchase is
            // reported at once.
            if (billingClient.acknowledgePurchase(params).responseCode != BillingClient.BillingResponseCode.OK) return
        }
        onPurchaseUpdated(true)
    }
}
