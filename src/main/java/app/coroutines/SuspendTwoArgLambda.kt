/*
 * Follows the same one-shot steps as SuspendReceiverLambda, with a CoroutineContext also passed to
 * the base constructor. State 0 runs block and returns its value, state 1 returns the resumed
 * result, and any later call throws IllegalStateException.
 */
package app.coroutines

import l4.z_2
import t7.c_2
import functions.Function2

/** Runs [block] once with [receiver] and this continuation, in the given context. */
class SuspendTwoArgLambda(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    val block: Function2<Any?, Any?, Any?>,
    val receiver: Any?
) : c_2(completion, context) {
    var state: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        var value = result
        val state = this.state
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            this.state = 2
            z_2.f(value)
        } else {
            this.state = 1
            z_2.f(value)
            value = block.invoke(receiver, this)
        }
        return value
    }
}
