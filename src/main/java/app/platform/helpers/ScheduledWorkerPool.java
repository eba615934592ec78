package app.platform.helpers;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * A scheduled thread pool with three core threads.
 */
public final class ScheduledWorkerPool extends ScheduledThreadPoolExecutor {

    /**
     * Initializes the internal thread pool with the given {@code ThreadFactory}.
     *
     * @param tFactory            Factory for generating thread instances.
     */
    public ScheduledWorkerPool(ThreadFactory tFactory) {
        // ScheduledThreadPoolExecutor stays at its core size, so at most three tasks run at once
        // and the rest queue.
        super(3, tFactory);
    }
}
