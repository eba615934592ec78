// Stand-in for Google Play Billing 4 (com.android.billingclient:billing and billing-ktx), which is
// not served here: only the members the app calls. It answers UNPAID: it lists the products of its
// catalogue with their prices, and a purchase flow it opens completes only when a test calls
// BillingClient.completePurchase(); the account's purchases are BillingClient.owned.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class SkuDetails(val sku: String, val title: String, val price: String)

class Purchase(val skus: ArrayList<String>, val purchaseToken: String, val purchaseState: Int = PurchaseState.PURCHASED) {
    var isAcknowledged = false
        internal set
    object PurchaseState { const val UNSPECIFIED_STATE = 0; const val PURCHASED = 1; const val PENDING = 2 }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class SkuDetailsParams(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skus = listOf<String>(); private var type = ""
        fun setSkusList(skusList: List<String>) = apply { skus = skusList }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    class Builder {
        private var details: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { details = skuDetails }
        fun build() = BillingFlowParams(details!!)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        fun build() = AcknowledgePurchaseParams(token)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1; const val OK = 0; const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5; const val ITEM_NOT_OWNED = 8
    }
    object SkuType { const val INAPP = "inapp" }

    var isReady = false
        private set

    /**
     * Unlike the library, which binds to the Play service and reports setup later, this marks the
     * client ready and calls onBillingSetupFinished at once, always with OK.
     */
    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() { isReady = false }

    /** Opens the purchase flow; it stays open (no answer) until a test calls completePurchase. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // No purchase screen is shown and the activity is ignored, whereas the library opens its
        // own purchase activity.
        if (!isReady) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
        openFlow = this to params.skuDetails.sku
        return BillingResult(BillingResponseCode.OK)
    }

    internal fun result(code: Int) = BillingResult(if (isReady) code else BillingResponseCode.SERVICE_DISCONNECTED)

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        // Only a missing listener is checked here, while the library's build also throws when
        // enablePendingPurchases was not called, which in this stub does nothing.
        fun build() = BillingClient(listener ?: throw IllegalArgumentException("Please provide a valid listener"))
    }

    companion object {
        /**
         * The context is ignored in this stub.
         */
        @JvmStatic fun newBuilder(context: Context) = Builder()

        /** The products set up for sale: id to title and price. */
        val catalogue = linkedMapOf("product_01" to ("Coffee" to "$0.99"), "product_02" to ("Beer" to "$2.99"),
            "product_03" to ("Pizza" to "$4.99"))

        /** Purchases the user's account holds; empty means unpaid. */
        val owned = mutableListOf<Purchase>()

        private var openFlow: Pair<BillingClient, String>? = null

        /** Test hook: the user pays in the open purchase flow; the app's listener is told. */
        fun completePurchase() {
            val (client, sku) = openFlow ?: return
            openFlow = null
            val purchase = Purchase(arrayListOf(sku), "token-$sku-${owned.size}")
            owned += purchase
            client.listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
        }

        /** Test hook: back to an unpaid account with no open flow. */
        fun reset() { owned.clear(); openFlow = null }
    }
}

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult {
    val result = result(BillingClient.BillingResponseCode.OK)
    if (result.responseCode != BillingClient.BillingResponseCode.OK) return SkuDetailsResult(result, null)
    val found = params.skusList.mapNotNull { id -> BillingClient.catalogue[id]?.let { SkuDetails(id, it.first, it.second) } }
    return SkuDetailsResult(result, found)
}

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    val purchase = BillingClient.owned.find { it.purchaseToken == params.purchaseToken }
    val result = result(if (purchase == null) BillingClient.BillingResponseCode.ITEM_NOT_OWNED else BillingClient.BillingResponseCode.OK)
    if (result.responseCode == BillingClient.BillingResponseCode.OK) purchase!!.isAcknowledged = true
    return result
}

suspend fun BillingClient.queryPurchasesAsync(skuType: String): PurchasesResult {
    val result = result(BillingClient.BillingResponseCode.OK)
    return PurchasesResult(result, if (result.responseCode == BillingClient.BillingResponseCode.OK) BillingClient.owned.toList() else emptyList())
}
