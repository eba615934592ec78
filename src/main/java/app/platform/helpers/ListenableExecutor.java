/*
 * An ExecutorService that can also return a ListenableTask for a submitted Callable.
 */
package app.platform.helpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public interface ListenableExecutor extends ExecutorService {
    <T> ListenableTask<T> submitListenable(Callable<T> callable);
}
