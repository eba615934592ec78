/*
 * Declares callbacks for a numeric progress value and for completion.
 */
package app.platform.helpers;

public interface ProgressListener
{
    void onProgress(final long progress);
    
    void onFinish();
}
