/*
 * Same selection over a query's non-null list: on an OK result the first PURCHASED entry goes to
 * processPurchase, otherwise onPurchaseUpdated(false) is called; other codes do nothing.
 */
package app.ads

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

suspend fun BillingResult.queryPurchases(billingManager: BillingManager, purchasesList: List<Purchase>) {
    if (responseCode == BillingClient.BillingResponseCode.OK) {
        val purchase = purchasesList.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (purchase != null) billingManager.processPurchase(purchase)
        else billingManager.onPurchaseUpdated(false)
    }
}
