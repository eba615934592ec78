/*
 * Feeds a loaded native ad into the mediation path. The remote ad is wrapped and turned into a
 * LoadedAdMapper, which is stored on the mediation bridge; the bridge's remote listener is then
 * told that the ad loaded. The callback must be an AdapterLoadListener whose mediation listener is
 * a MediationListenerBridge.
 */
package app.platform.helpers;

import android.os.RemoteException;

import app.common.internal.Preconditions;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;

import formats.NativeAdContent;
import listeners.NativeMediationListener;
import mediation.AdapterLoadListener;
import mediation.LoadedAdMapper;
import util.ListUtils;

import java.util.Objects;

public final class AdLoadListenerAdapter extends NativeAdLoadCallback {
    public final NativeAdContent.LoadedListener callback;

    public AdLoadListenerAdapter(NativeAdContent.LoadedListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onNativeAdLoaded(RemoteNativeAd remoteAd) {
        NativeAdContent.LoadedListener listener = this.callback;
        NativeAdWrapper wrapper = new NativeAdWrapper(remoteAd);
        // These casts throw ClassCastException if the callback, or its mediation listener, is of
        // another type.
        AdapterLoadListener loadListener = (AdapterLoadListener) listener;
        NativeMediationListener mediationListener = loadListener.mediationListener;
        AbstractAdViewAdapter adapter = loadListener.adapter;
        LoadedAdMapper mapper = new LoadedAdMapper(wrapper);
        MediationListenerBridge bridge = (MediationListenerBridge) mediationListener;
        Objects.requireNonNull(bridge);
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        ListUtils.debug("Adapter called onAdLoaded.");
        // The mapper is stored before the remote listener is notified, so it is already in place
        // when onAdLoaded runs.
        bridge.adMapper = mapper;
        if (!(adapter instanceof AdMobAdapter)) {
            Object lock = new Object();
            new NativeMediaInfo();
            synchronized (lock) {
            }
        }
        // A failed cross-process call is only logged, and the mapper stays set on the bridge.
        try {
            ((RemoteAdapterListener) bridge.remoteListener).onAdLoaded();
        } catch (RemoteException e) {
            ListUtils.error("#007 Could not call remote method.", e);
        }
    }
}
