/*
 * Callback that receives a suspended computation's result, along with its context.
 */
package app.coroutines

interface Continuation<in T> {
    val context: CoroutineContext

    fun resumeWith(result: Any?)
}
