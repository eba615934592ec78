/*
 * Starts the billing flow for the given plan id through the activity's billing manager.
 */
package app.home.listeners

import com.callaza.horizon.ui.home.NewHomeActivity

suspend fun billingUpdate(activity: NewHomeActivity, planId: Int) {
    val billingManager = activity.billingManager
    billingManager.launchBillingFlow(planId)
}
