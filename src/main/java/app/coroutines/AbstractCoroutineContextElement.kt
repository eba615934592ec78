/*
 * Base class that fixes a context element's key at construction.
 */
package app.coroutines

abstract class AbstractCoroutineContextElement(
    override val key: CoroutineContext.Key<*>
) : CoroutineContext.Element
