package app.ui.helpers;

import android.view.View;

import com.callaza.horizon.ui.BuyPremiumFragment;

/**
 * Click handler that selects the fragment's tab at index 1.
 */
public final class BuyPremiumSecondTabListener implements View.OnClickListener {

    public final BuyPremiumFragment fragment;

    public BuyPremiumSecondTabListener(BuyPremiumFragment buyPremiumFragment) {
        this.fragment = buyPremiumFragment;
    }

    @Override
    public final void onClick(View view) {
        BuyPremiumFragment fragment = this.fragment;
        fragment.tabs.selectTab(1);
    }
}
