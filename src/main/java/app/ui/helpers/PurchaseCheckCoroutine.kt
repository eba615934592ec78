package app.ui.helpers

import com.callaza.horizon.ui.BuyPremiumFragment

/** Asks the billing manager about the given SKUs. */
internal suspend fun BuyPremiumFragment.purchaseCheck(skuList: List<String>) {
    // This is a suspend extension, so it must be called from a coroutine.
    billingManager.queryProducts(skuList)
}
