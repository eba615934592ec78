/*
 * Builds the premium purchase screen. It inflates the layout, then hands this fragment to helper
 * listeners on the back button and on the three tappable product containers. It also gives a fixed
 * list of product ids to an observer of the billing manager's connection state. The listeners and
 * the observer get the fragment itself, so they can reach its view model and billing manager.
 */
package com.callaza.horizon.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.createViewModelLazy
import app.ads.BillingManager
import app.ui.helpers.BuyPremiumRestoreListener as BackClickListener
import app.ui.helpers.BuyPremiumSecondTabListener as BuyBeerListener
import app.ui.helpers.BuyPremiumFirstTabListener as BuyCoffeeListener
import app.ui.helpers.BuyPremiumThirdTabListener as BuyPizzaListener
import app.ui.helpers.BuyPremiumProductsObserver as ProductsObserver
import com.callaza.horizon.base.BaseFragment
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.impulse.free.R

class BuyPremiumFragment(val billingManager: BillingManager) : BaseFragment() {
    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Scoped to the host activity's store and factory, so this is the same HomeViewModel instance
     * other screens of that activity get, and it outlives this fragment.
     */
    val viewModel: HomeViewModel by createViewModelLazy(
        HomeViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_buy_premium, container, false)
        view.findViewById<ImageView>(R.id.back).setOnClickListener(BackClickListener(this))
        // These ids reach the observer in this order; the three containers below are wired
        // separately and do not read this list.
        val products = listOf("product_01", "product_02", "product_03")

        val coffeeContainer = view.findViewById<LinearLayout>(R.id.buy_coffee_container)
        coffeeContainer.setOnClickListener(BuyCoffeeListener(this))

        val beerContainer = view.findViewById<LinearLayout>(R.id.buy_beer_container)
        beerContainer.setOnClickListener(BuyBeerListener(this))

        val pizzaContainer = view.findViewById<LinearLayout>(R.id.buy_pizza_container)
        pizzaContainer.setOnClickListener(BuyPizzaListener(this))

        // Tied to viewLifecycleOwner rather than the fragment, so the observer is dropped when the
        // view is destroyed and never updates views that no longer exist.
        billingManager.isConnected.observe(viewLifecycleOwner, ProductsObserver(this, products))
        return view
    }
}
