/*
 * Runs as a suspend job: it calls purchaseCheck with the product ids, then copies each product's
 * price from billingManager.products into the coffee, beer and pizza price texts, in that order.
 */
package app.ui.helpers

import android.widget.TextView
import com.callaza.horizon.ui.BuyPremiumFragment
import com.callaza.impulse.free.R
import kotlinx.coroutines.CoroutineScope

/** Asks billing for the products' details, then shows each listed product's price on the page. */
class BuyPremiumProductsJob(private val fragment: BuyPremiumFragment, private val productIds: List<String>) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.purchaseCheck(productIds)
        // A fragment with no view has nothing to fill, so the job ends here.
        val view = fragment.view ?: return
        val priceViews = listOf(R.id.coffee_price, R.id.beer_price, R.id.pizza_price)
        // Entry i of products goes to the i-th price view; null details leave that price
        // unchanged.
        fragment.billingManager.products.forEachIndexed { i, details ->
            if (details != null) view.findViewById<TextView>(priceViews[i]).text = details.price
        }
    }
}
