/*
 * On an OK billing result, passes the first purchase in PURCHASED state to processPurchase,
 * otherwise calls onPurchaseUpdated(false), also for a null list; other response codes do nothing.
 */
package app.ads

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

suspend fun BillingResult.handlePurchasesUpdated(billingManager: BillingManager, purchases: List<Purchase>?) {
    if (responseCode == BillingClient.BillingResponseCode.OK) {
        val purchase = purchases?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (purchase != null) billingManager.processPurchase(purchase)
        else billingManager.onPurchaseUpdated(false)
    }
}
