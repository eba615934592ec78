/*
 * Builds a codec failure from a cause and codec details; the surface argument is only queried and
 * is not stored.
 */
package app.platform.helpers;

import android.view.Surface;

public final class SurfaceException extends CodecFailure
{
    public SurfaceException(final Throwable t, final CodecDetails details, final Surface o) {
        super(t, details);
        System.identityHashCode(o);
        if (o != null) {
            o.isValid();
        }
    }
}
