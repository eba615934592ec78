/*
 * Immutable context built as a left-leaning chain, where each node holds one element and the rest
 * of the context to its left. Lookup and equality walk the chain iteratively, starting from the
 * newest element, while fold visits the oldest element first.
 */
package app.coroutines

import java.io.Serializable

internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: CoroutineContext.Element
) : CoroutineContext, Serializable {
    /**
     * Checks this node's element, then moves left. The final left is a single element or the empty
     * context, so it is asked directly.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this

        do {
            cur.element[key]?.let { return it }

            val next = cur.left

            if(next is CombinedContext) cur = next
            else return next[key]
        } while (true)
    }

    /**
     * Folds the left side first, so operation sees elements from oldest to newest.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    /**
     * Returns this same node when nothing was removed, and the lone element when it is all that
     * remains.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)

        return when {
            newLeft === left -> this
            newLeft === app.coroutines.EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    /**
     * Starts at 2 for the first node's element and its left, and each further nested node adds
     * one. Example: ((a, b), c) gives 3.
     */
    private fun size(): Int {
        var cur = this
        var size = 2

        while (true) {
            (cur.left as? CombinedContext)?.let { cur = it; size++ } ?: return size
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && run {
            var cur = this
            do {
                if(other[cur.element.key] != cur.element) return@run false
                val next = cur.left
                cur = next as? CombinedContext ?: return@run other[(next as CoroutineContext.Element).key] == next
            } while (true)
        }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()
    override fun toString(): String = "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
}
