package app.overlay;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.Map;

import app.util.BackgroundTask;
import app.util.UiThread;

/**
 * Turns the cached overlay bitmap into a drawable.
 */
public final class BitmapOverlayTask
    extends BackgroundTask {

    /**
     * Provides the activity and the bitmap options used to build the drawable.
     */
    public final AdOverlayController owner;

    public BitmapOverlayTask(AdOverlayController owner) {
        this.owner = owner;
    }

    @Override
    public final void runTask() {
        final  app.core.Services services = app.core.Services.INSTANCE;

        /* Build a drawable from the cached bitmap, if any, and hand it to the UI thread. */
        final Bitmap       bitmap = (Bitmap) ((Map) services.bitmapCache.bitmaps).get(
            owner.overlayInfo.options.bitmapKey);

        // With no cached bitmap under the key, nothing is posted and the overlay gets no drawable.
        if (bitmap != null) {
            final Drawable drawable = services.drawableFactory.createDrawable(owner.activity, bitmap, owner.overlayInfo.options.bitmapMode, owner.overlayInfo.options.bitmapParam);
            // The drawable is built off the UI thread but applied on it.
            UiThread.HANDLER.post(new app.ui.DrawableRunnable(this, drawable, 1));
        }
    }
}
