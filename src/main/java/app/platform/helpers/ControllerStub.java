/*
 * Adapts a Controller delegate and a Playable to the ControllerStubBase interface. Setting and
 * reading callbacks go to the delegate under a private lock, and both are skipped, or return null,
 * when the delegate is null. The value getters read the Playable and fall back to 0.0f when it is
 * null. Every other operation immediately throws a RemoteException through rethrow, which gets
 * around the missing throws clause.
 */
package app.platform.helpers;

import android.os.RemoteException;

public final class ControllerStub extends ControllerStubBase {
    public final Playable controller;
    public final Controller delegate;
    /**
     * Serializes access to the delegate's callbacks, so a get and a set on different threads do
     * not interleave.
     */
    public final Object lock = new Object();

    public ControllerStub(Controller delegate, Playable controller) {
        this.delegate = delegate;
        this.controller = controller;
    }

    @Override
    public final void setCallbacks(ControllerCallbacks callbacks) {
        synchronized (this.lock) {
            Controller controller = this.delegate;
            if (controller != null) {
                controller.setCallbacks(callbacks);
            }
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        try {
            // The checked RemoteException is caught as Throwable and rethrown through rethrow.
            // Callers receive it even though this signature declares no checked exception.
            throw new RemoteException();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void start() {
        try {
            throw new RemoteException();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void pause() {
        try {
            throw new RemoteException();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final boolean isActive() {
        try {
            throw new RemoteException();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final float getMaxValue() {
        Playable playable = this.controller;
        if (playable != null) {
            // With no Playable, both value getters report 0.0f. For example, a missing controller
            // gives a max of 0.0f and a current value of 0.0f.
            return playable.getMaxValue();
        }
        return 0.0f;
    }

    @Override
    public final float getCurrentValue() {
        Playable playable = this.controller;
        if (playable != null) {
            return playable.getCurrentValue();
        }
        return 0.0f;
    }

    @Override
    public final int getState() {
        try {
            throw new RemoteException();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final float getRatio() {
        try {
            throw new RemoteException();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void stop() {
        try {
            throw new RemoteException();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final boolean isControllable() {
        try {
            throw new RemoteException();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final boolean isExpandable() {
        try {
            throw new RemoteException();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final ControllerCallbacks getCallbacks() {
        synchronized (this.lock) {
            Controller controller = this.delegate;
            if (controller != null) {
                return controller.getCallbacks();
            }
            return null;
        }
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type only lets call sites write "throw rethrow(...)" so the
        // compiler sees every path end.
        throw (T) thrown;
    }
}
