/*
 * Wraps a ScheduledExecutorService so that each scheduled job returns a future pairing a
 * listenable task with the delegate's ScheduledFuture. Each method wraps the job, hands the
 * wrapper to the delegate with unchanged timing arguments, and returns a ScheduledTaskFuture built
 * from both.
 */
package app.platform.helpers;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DelegatingScheduledExecutor extends DelegatingListeningExecutor implements ScheduledExecutorService {
    public final ScheduledExecutorService delegate;

    public DelegatingScheduledExecutor(ScheduledExecutorService executor) {
        super(executor);
        this.delegate = executor;
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit unit) {
        ListenableTask task = new ListenableTask<>(callable);
        ScheduledFuture future = this.delegate.schedule(task, delay, unit);
        return new ScheduledTaskFuture<>(task, future);
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture schedule(Runnable command, long delay, TimeUnit unit) {
        // The Runnable is adapted with Executors.callable and a null result, so its callable
        // always yields null.
        ListenableTask task = new ListenableTask<>(Executors.callable(command, null));
        ScheduledFuture future = this.delegate.schedule(task, delay, unit);
        return new ScheduledTaskFuture<>(task, future);
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // Repeating jobs use RepeatingTask instead of ListenableTask, and the delegate runs the
        // same wrapper on every period.
        RepeatingTask task = new RepeatingTask(command);
        ScheduledFuture future = this.delegate.scheduleAtFixedRate(task, initialDelay, period, unit);
        return new ScheduledTaskFuture<>(task, future);
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        RepeatingTask task = new RepeatingTask(command);
        ScheduledFuture future = this.delegate.scheduleWithFixedDelay(task, initialDelay, delay, unit);
        return new ScheduledTaskFuture<>(task, future);
    }
}
