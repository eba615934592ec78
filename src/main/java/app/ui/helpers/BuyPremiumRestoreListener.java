/*
 * Click handler that ignores the clicked view and asks the fragment's view model to go back, the
 * same call SelectSongRetryListener makes.
 */
package app.ui.helpers;

import android.view.View;

import com.callaza.horizon.ui.BuyPremiumFragment;
import com.callaza.horizon.ui.home.HomeViewModel;

public final class BuyPremiumRestoreListener implements View.OnClickListener {

    public final BuyPremiumFragment fragment;

    public BuyPremiumRestoreListener(BuyPremiumFragment buyPremiumFragment) {
        this.fragment = buyPremiumFragment;
    }

    @Override
    public final void onClick(View view) {
        BuyPremiumFragment fragment = this.fragment;
        fragment.getViewModel().goBack();
    }
}
