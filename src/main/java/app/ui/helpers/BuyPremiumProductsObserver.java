/*
 * Reacts to every change of an observed LiveData value by launching BuyPremiumProductsJob for the
 * fragment and its productIds list. The emitted value itself is ignored. Each change starts a
 * fresh coroutine in the fragment's lifecycle scope, so it is cancelled when that lifecycle is
 * destroyed.
 */
package app.ui.helpers;

import androidx.lifecycle.Observer;

import com.callaza.horizon.ui.BuyPremiumFragment;

import java.util.List;

import kotlinx.coroutines.BuildersKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class BuyPremiumProductsObserver implements Observer {

    public final BuyPremiumFragment fragment;
    public final List productIds;

    public BuyPremiumProductsObserver(BuyPremiumFragment buyPremiumFragment, List list) {
        this.fragment = buyPremiumFragment;
        this.productIds = list;
    }

    @Override
    public final void onChanged(Object obj) {
        BuyPremiumFragment fragment = this.fragment;
        List productIds = this.productIds;
        // Loads the products in the fragment's lifecycle scope
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new BuyPremiumProductsJob(fragment, productIds));
    }
}
