/*
 * Runs block once as a resumable step. The first invokeSuspend call moves state from 0 to 1,
 * passes the result to z_2.f and returns block's value. The next call moves state to 2 and returns
 * its result unchanged, and any call after that throws.
 */
package app.coroutines

import l4.z_2
import t7.g_2
import functions.Function2

/** Runs [block] once with [receiver] and this continuation. */
class SuspendReceiverLambda(
    completion: Continuation<Any?>,
    val block: Function2<Any?, Any?, Any?>,
    val receiver: Any?
) : g_2(completion) {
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
