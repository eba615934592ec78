package app.dispatch

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi

class HandlerDispatcher(
    /**
     * Handler to perform dispatching with.
     */
    val handler: Handler,
    /**
     * An optional name for debugging purposes.
     */
    val name: String?,
    /**
     * If set, no dispatch is needed when called on the thread of the handler's looper.
     */
    val isImmediate: Boolean
) : DispatcherBase() {
    /**
     * Volatile so the immediate instance created from one thread is seen by others; an immediate
     * dispatcher points at itself.
     */
    @Volatile
    private var immediateInstance: HandlerDispatcher? = if (isImmediate) this else null

    override val immediate: HandlerDispatcher =
        immediateInstance ?: HandlerDispatcher(handler, name, true).also { immediateInstance = it }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // An immediate dispatcher runs inline only on the handler's looper thread; a non-immediate
        // one always posts.
        return !isImmediate || Looper.myLooper() != handler.looper
    }

    override fun equals(other: Any?): Boolean {
        // Equality is by handler identity, so immediate and non-immediate dispatchers on the same
        // handler compare equal.
        return other is HandlerDispatcher && other.handler === handler
    }

    override fun hashCode(): Int {
        return System.identityHashCode(handler)
    }

    @OptIn(InternalCoroutinesApi::class)
    override fun toString(): String {
        return toStringInternalImpl() ?: (name ?: handler.toString()) + if (isImmediate) ".immediate" else ""
    }
}
