package app.ui.helpers;

import android.view.View;

import com.callaza.horizon.ui.BuyPremiumFragment;

/**
 * Click handler that starts the purchase of the product at index 1 (product_02).
 */
public final class BuyPremiumSecondTabListener implements View.OnClickListener {

    public final BuyPremiumFragment fragment;

    public BuyPremiumSecondTabListener(BuyPremiumFragment buyPremiumFragment) {
        this.fragment = buyPremiumFragment;
    }

    @Override
    public final void onClick(View view) {
        BuyPremiumFragment fragment = this.fragment;
        fragment.getBillingManager().launchBillingFlow(1);
    }
}
