package app.platform.helpers;

/**
 * Progress callback that reports a long value, followed by a finish signal.
 */
public interface Listener2
{
    void onProgress(final long p0);
    
    void onFinish();
}
