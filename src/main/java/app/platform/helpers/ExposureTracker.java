/*
 * Turns visibility updates into begin and end exposure reports for one ad unit, reporting only
 * when the exposed state actually flips. onUpdate feeds setExposed, which checks the shared
 * reporter, updates the flag under a lock, and then sends the report either by a direct call or by
 * reflection.
 */
package app.platform.helpers;

import android.content.Context;
import android.text.TextUtils;

import ads.AdsServices;

public final class ExposureTracker implements VisibilityListener
{
    public final Context appContext;
    public final String adUnitId;
    public final Object lock;
    public boolean exposed;
    
    public ExposureTracker(final Context context, final String adUnitId) {
        this.appContext = ((context.getApplicationContext() != null) ? context.getApplicationContext() : context);
        this.adUnitId = adUnitId;
        this.exposed = false;
        this.lock = new Object();
    }
    
    @Override
    public final void onUpdate(final VisibilityState state) {
        this.setExposed(state.visible);
    }
    
    public final void setExposed(final boolean exposed) {
        final AdsServices services = AdsServices.instance;
        // When reporting is disabled the flag is left unchanged, so the same value sent after
        // reporting is enabled still counts as a change.
        if (!services.exposureReporter.isEnabled(this.appContext)) {
            return;
        }
        synchronized (this.lock) {
            if (this.exposed != exposed) {
                this.exposed = exposed;
                // The flag is already updated at this point, so a null or empty ad unit id tracks
                // state but never reports.
                if (TextUtils.isEmpty(this.adUnitId)) {
                    return;
                }
                if (this.exposed) {
                    final ExposureReporter reporter = services.exposureReporter;
                    // Enablement is checked again inside the lock before each report is sent.
                    if (reporter.isEnabled(this.appContext)) {
                        if (ExposureReporter.useDirectCall(this.appContext)) {
                            reporter.runAction("beginAdUnitExposure", new StringKindTask(this.adUnitId, 2));
                        }
                        else {
                            reporter.invokeByReflection(this.appContext, this.adUnitId, "beginAdUnitExposure");
                        }
                    }
                }
                else {
                    final ExposureReporter reporter = services.exposureReporter;
                    if (reporter.isEnabled(this.appContext)) {
                        if (ExposureReporter.useDirectCall(this.appContext)) {
                            reporter.runAction("endAdUnitExposure", new AdUnitTask(this.adUnitId, 0));
                        }
                        else {
                            reporter.invokeByReflection(this.appContext, this.adUnitId, "endAdUnitExposure");
                        }
                    }
                }
            }
        }
    }
}
