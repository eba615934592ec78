package app.ui.helpers;

import android.view.View;

import com.callaza.horizon.ui.BuyPremiumFragment;

/**
 * Click handler that starts the purchase of the product at index 0 (product_01).
 */
public final class BuyPremiumFirstTabListener implements View.OnClickListener {

    public final BuyPremiumFragment fragment;

    public BuyPremiumFirstTabListener(BuyPremiumFragment buyPremiumFragment) {
        this.fragment = buyPremiumFragment;
    }

    @Override
    public final void onClick(View view) {
        BuyPremiumFragment fragment = this.fragment;
        fragment.getBillingManager().launchBillingFlow(0);
    }
}
