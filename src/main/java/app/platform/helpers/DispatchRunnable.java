/*
 * Runnable that carries a boolean and a timestamp to a playback listener, so the call can be
 * posted and run later on another thread.
 */
package app.platform.helpers;

public final class DispatchRunnable implements Runnable {

    public final Object target;
    public final boolean forward;
    public final long timestamp;
    public final int methodId;

    public DispatchRunnable(Object target, boolean forward, long timestamp, int methodId) {
        this.methodId = methodId;
        this.target = target;
        this.forward = forward;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // methodId 0 means target is a PlaybackListenerHolder whose listener is read at run time,
        // not at construction; any other id means target is the listener itself.
        switch (this.methodId) {
            case 0:
                PlaybackListenerHolder holder = (PlaybackListenerHolder) this.target;
                holder.listener.onPlaybackEvent(this.forward, this.timestamp);
                return;
            default:
                ((PlaybackListener) this.target).onPlaybackEvent(this.forward, this.timestamp);
                return;
        }
    }
}
