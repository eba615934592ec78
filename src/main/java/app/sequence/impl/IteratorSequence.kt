package app.sequence.impl

/**
 * Each call returns the same iterator, so this sequence can be walked only once.
 */
class IteratorSequence<T>(val iterator: Iterator<T>): Sequence<T> {
    /**
     * Returns the wrapped iterator.
     */
    override fun iterator(): Iterator<T> = iterator
}
