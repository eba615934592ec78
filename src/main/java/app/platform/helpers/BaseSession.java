package app.platform.helpers;

/**
 * A base {@link SessionApi} to be subclassed.
 */
public abstract class BaseSession extends StubBase implements SessionApi {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Gives subclasses a no-argument constructor that passes null to StubBase.
     */
    protected BaseSession() {
        super(null);
    }
}
