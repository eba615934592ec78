package app.platform.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.TextureView;

/**
 * The base view that loads and plays media.
 */
@TargetApi(14)
public abstract class AbstractVideoView extends TextureView implements SurfaceHelperListener {

    /**
     * Surface helper bound to this view.
     */
    public final SurfaceHelper surfaceHelper;

    /**
     * Event coordinator for this view.
     */
    public final EventCoordinator eventCoordinator = new EventCoordinator();

    /**
     * Initializes the instance.
     *
     * @param context The local context.
     */
    public AbstractVideoView(Context context) {
        // The helper is created after super() with this view as its listener. At that point
        // subclass fields are not yet initialized.
        super(context);
        this.surfaceHelper = new SurfaceHelper(context, this);
    }

    /**
     * Subclasses supply the source and playback controls. This class only owns the surface helper
     * and the event coordinator.
     */
    public abstract void setDataSource(VideoDataSource dataSource);

    public abstract String getSourcePath();

    public abstract void setSource(String source);

    /**
     * Passes the first argument to {@link #setSource(String)}.
     */
    public void onPermissionsResult(String reason, String[] result) {
        // The result array is not read.
        setSource(reason);
    }

    /**
     * Called when the media performs a seek.
     */
    public void onSeekDone(int position) {
    }

    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    /**
     * Implements the SurfaceHelperListener method; surfaceHelper received this view as its
     * listener.
     */
    @Override
    public abstract void updateSurface();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void seekTo(int position);

    /**
     * Called when the media begins buffering.
     */
    public void onBufferingStart(int position) {
    }

    /**
     * Called when the media ends buffering.
     */
    public void onBufferingEnd(int position) {
    }

    /**
     * Sets the volume for the left and right channels.
     */
    public abstract void setVolume(float left, float right);

    /**
     * Gets the buffer percentage.
     */
    public abstract int getBufferPercentage();

    /**
     * Gets the audio session ID.
     */
    public abstract int getAudioSessionId();

    /**
     * Gets the current time in milliseconds.
     */
    public abstract long getCurrentTimeMs();

    /**
     * Gets the duration in milliseconds.
     */
    public abstract long getDurationMs();

    /**
     * Gets the buffered time in milliseconds.
     */
    public abstract long getBufferedMs();

    /**
     * Gets the playback state.
     */
    public abstract int getPlaybackState();

    /**
     * Reports progress back to the parent component.
     */
    public void onProgress(int playbackState) {
    }

    /**
     * Reports state changes back to the parent component.
     */
    public void onStateChange(int stateType) {
    }
}
