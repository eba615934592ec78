package app.platform.helpers;

import android.content.Context;

/**
 * Signal source that generates its signal on the supplied executor.
 */
public final class ExecutorAdSignalProvider implements SignalSource<ExecutorSignal> {

    /**
     * The executor used to generate the signal.
     */
    public final ListenableExecutor executor;

    @Override
    public final ResultFuture<ExecutorSignal> getSignal() {
        // Each call submits a fresh task, so the signal is produced again on every request.
        return this.executor.submit(new ExecutorSignalTask(this));
    }

    public ExecutorAdSignalProvider(final Context context, ListenableExecutor executor) {
        this.executor = executor;
    }
}
