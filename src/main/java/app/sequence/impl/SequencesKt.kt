package app.sequence.impl

/**
 * Returns a sequence over this [Iterator], wrapped in a [ConstrainedSequence].
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> {
    val sequence: Sequence<T> = IteratorSequence(this)
    // Wraps only when not already a ConstrainedSequence, so wrappers never nest.
    return if (sequence !is ConstrainedSequence<*>) ConstrainedSequence(sequence) else sequence
}
