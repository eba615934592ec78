/*
 * Callback for session steps. Each method receives the session, its ad policy and a success flag,
 * and the failure method also receives an error code.
 */
package app.platform.helpers;

public interface SessionCallback {
    void onBegin(SessionState session, AdPolicy adPolicy, boolean isSuccessful);
    void onFinish(SessionState session, AdPolicy adPolicy, boolean isSuccessful);
    void onFailure(SessionState session, AdPolicy adPolicy, boolean isSuccessful, int errorCode);
        void onPause(SessionState session, AdPolicy adPolicy, boolean isSuccessful);
}
