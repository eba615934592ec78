/*
 * Base type for main-thread coroutine dispatchers; HandlerDispatcher extends it.
 */
package app.dispatch

import kotlinx.coroutines.MainCoroutineDispatcher

public abstract class DispatcherBase : MainCoroutineDispatcher()
