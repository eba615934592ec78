package app.ui.helpers;

import android.view.View;

import com.callaza.horizon.ui.BuyPremiumFragment;

/**
 * Click handler that starts the purchase of the product at index 2 (product_03).
 */
public final class BuyPremiumThirdTabListener implements View.OnClickListener {

    public final BuyPremiumFragment fragment;

    public BuyPremiumThirdTabListener(BuyPremiumFragment buyPremiumFragment) {
        this.fragment = buyPremiumFragment;
    }

    @Override
    public final void onClick(View view) {
        BuyPremiumFragment fragment = this.fragment;
        fragment.getBillingManager().launchBillingFlow(2);
    }
}
