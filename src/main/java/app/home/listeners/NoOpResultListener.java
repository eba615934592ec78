package app.home.listeners;

/**
 * A listener that ignores its callback.
 */
public final class NoOpResultListener implements j3.c_2 {
    /**
     * Stateless, so one shared instance is enough.
     */
    public static final NoOpResultListener INSTANCE = new NoOpResultListener();

    @Override
    public final void a(j3.b_2 result) {
        // Intentionally does nothing.
    }
}
