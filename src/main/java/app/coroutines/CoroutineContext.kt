/*
 * Keyed set of elements in which a single element is itself a context. plus merges two contexts so
 * that elements on the right replace elements with the same key.
 */
package app.coroutines

interface CoroutineContext {
    operator fun <E : CoroutineContext.Element> get(key: Key<E>): E?

    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Each incoming element first drops any entry with the same key from the accumulated context.
     * A ContinuationInterceptor left in the rest is then moved to the end of the chain, so get
     * finds it at the first node it checks. Example: (i, a) + b gives ((a, b), i).
     */
    operator fun plus(context: CoroutineContext): CoroutineContext =
        if(context == app.coroutines.EmptyCoroutineContext) this
        else {
            context.fold(this) { acc, element ->
                val removed = acc.minusKey(element.key)

                if(removed == app.coroutines.EmptyCoroutineContext) element
                else {
                    val interceptor = removed[ContinuationInterceptor]

                    if(interceptor == null) CombinedContext(removed, element)
                    else {
                        val left = removed.minusKey(ContinuationInterceptor)

                        if(left == app.coroutines.EmptyCoroutineContext) CombinedContext(element, interceptor)
                        else CombinedContext(CombinedContext(left, element), interceptor)
                    }
                }
            }
        }

    fun minusKey(key: Key<*>): CoroutineContext

    interface Key<E : Element>

    interface Element : CoroutineContext {
        val key: Key<*>

        override operator fun <E : Element> get(key: Key<E>): E? =
            @Suppress("UNCHECKED_CAST")
            if(this.key == key) this as E
            else null

        override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial, this)

        override fun minusKey(key: Key<*>): CoroutineContext =
            if(this.key == key) app.coroutines.EmptyCoroutineContext
            else this
    }
}
