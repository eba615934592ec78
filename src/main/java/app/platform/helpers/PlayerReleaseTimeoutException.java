package app.platform.helpers;

/**
 * Thrown when releasing a player times out.
 */
public final class PlayerReleaseTimeoutException extends Exception {

    /**
     * Checked exception with a fixed message, so callers must declare or catch it.
     */
    public PlayerReleaseTimeoutException() {
        super("Player release timed out.");
    }
}
