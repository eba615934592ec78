/*
 * Key for an element subtype that is linked to a base key; topmostKey follows nested keys of this
 * type down to the root base key.
 */
package app.coroutines

internal abstract class AbstractCoroutineContextKey<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    private val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    val topmostKey: CoroutineContext.Key<*> = (baseKey as? AbstractCoroutineContextKey<*, *>)?.topmostKey ?: baseKey
}
