/*
 * Interstitial ad front end that forwards each call to a remote ad created in the constructor.
 * Every forwarding method does nothing when the remote ad is null. It logs a RemoteException
 * instead of throwing it.
 */
package app.platform.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import interstitial.InterstitialAdBase;
import mediation.ContentCallback;
import sizes.AdSizeSpec;
import util.ListUtils;
import wrappers.RemoteObjectWrapper;

import java.util.Objects;

public final class InterstitialAdLoader<AdT> extends InterstitialAdBase {
    public final Context context;

    public final RemoteInterstitialAd remoteAd;

    /**
     * Field initializers run before the constructor body, so eventSink already exists when it is
     * passed to InterstitialAdRequest.
     */
    public final AdEventSink eventSink = new AdEventSink();
    public final AdSizeSpec adSize = AdSizeSpec.DEFAULT;

    @Override
    public final void setContentCallback(ContentCallback callback) {
        try {
            RemoteInterstitialAd ad = this.remoteAd;
            if (ad != null) {
                ad.setContentCallback(new ContentCallbackAdapter(callback));
            }
        } catch (RemoteException e) {
            ListUtils.error("#007 Could not call remote method.", e);
        }
    }

    @Override
    public final void setImmersiveMode(boolean immersiveMode) {
        try {
            RemoteInterstitialAd ad = this.remoteAd;
            if (ad != null) {
                ad.setImmersiveMode(immersiveMode);
            }
        } catch (RemoteException e) {
            ListUtils.error("#007 Could not call remote method.", e);
        }
    }

    @Override
    public final void show(Activity activity) {
        // A null activity only logs a warning; the show call still goes ahead with a wrapped null.
        if (activity == null) {
            ListUtils.warn("The activity for show is null, will proceed with show using the context provided when loading the ad.");
        }
        try {
            RemoteInterstitialAd ad = this.remoteAd;
            if (ad != null) {
                ad.show(new RemoteObjectWrapper<>(activity));
            }
        } catch (RemoteException e) {
            ListUtils.error("#007 Could not call remote method.", e);
        }
    }

    public InterstitialAdLoader(Context context, String str) {
        this.context = context;
        RemoteAdFactory adFactory = AdClientRegistry.INSTANCE.adFactory;
        AdapterCreator adapterCreator = new AdapterCreator();
        // Fails with NullPointerException before any request is built if the registry has no ad
        // factory.
        Objects.requireNonNull(adFactory);
        // The created object is cast to RemoteInterstitialAd, so a result of any other type throws
        // ClassCastException.
        this.remoteAd = (RemoteInterstitialAd) new InterstitialAdRequest(adFactory, context, adapterCreator, str, this.eventSink).create(context, false);
    }
}
