/*
 * Static helpers and shared constants live in the companion of a class that also implements three
 * factory-style interfaces, and one instance per interface is exposed as a constant. The helpers
 * wait on a Future without losing interrupts and write a fixed seven-byte header. They also build
 * deferred tasks from a callable or a task body, copy a collection into an array while allowing
 * its size to change, unwrap coroutine states and resume continuations with a result. None of the
 * helpers share mutable state. Each runs on its arguments alone.
 */
package app.platform.helpers

import android.net.Uri
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.Empty
import kotlinx.coroutines.IncompleteStateBox
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import shape.OutlinePath
import java.lang.reflect.Array as JavaArray
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import kotlin.coroutines.Continuation

open class MediaUtils: ExtractorsFactory, Processor, TrackFactory {

    /**
     * A new array is built on each call, always in the order first, second, last; uri and headers
     * are not read.
     */
    override fun createExtractors(uri: Uri, headers: Map<String, List<String>?>): Array<Extractor> {
        return arrayOf(
            FirstChoiceExtractor(0),
            SecondChoiceExtractor(0),
            LastChoiceExtractor(0)
        )
    }

    override fun getDefaultFlags(): Any = -1

    /**
     * Throws ClassCastException if target is not a ReleasableView.
     */
    override fun detachView(target: Any?) { (target as ReleasableView).release() }

    open fun appendToPath(path: OutlinePath, start: Float, progress: Float, size: Float) {
        throw NullPointerException()
    }

    companion object {

        @JvmField
        val EXTRACTOR_FACTORY: ExtractorsFactory = MediaUtils()

        @JvmField
        val PROCESSOR: Processor = MediaUtils()

        @JvmField
        val TRACK_FACTORY: TrackFactory = MediaUtils()
        @JvmField
        val SAMPLE_RATES = intArrayOf(2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048)
        @JvmField
        val COMPLETING_ALREADY_STATE = StateSymbol("COMPLETING_ALREADY",1)
        @JvmField
        val COMPLETING_WAITING_CHILDREN_STATE = StateSymbol("COMPLETING_WAITING_CHILDREN",1)
        @JvmField
        val COMPLETING_RETRY_STATE = StateSymbol("COMPLETING_RETRY",1)
        @JvmField
        val TOO_LATE_TO_CANCEL_STATE = StateSymbol("TOO_LATE_TO_CANCEL",1)
        @JvmField
        val SEALED_STATE = StateSymbol("SEALED",1)
        @JvmField
        val FALSE_STATE = Empty(false)
        @JvmField
        val TRUE_STATE = Empty(true)
        /**
         * The shared zero-length result that collectionToArray returns for empty input, so those
         * callers get the same instance each time.
         */
        @JvmField
        val EMPTY_ARRAY = arrayOfNulls<Any>(0)

        @JvmStatic
        fun isTypeOneOrTwo(value: Int): Boolean {
            return value == 1 || value == 2
        }

        /**
         * Retries get after each interrupt instead of giving up, remembering that one happened.
         * Once get returns or throws anything else, the interrupt flag is set again so callers
         * still see it. ExecutionException and other failures pass through unchanged.
         */
        @Throws(ExecutionException::class)
        @JvmStatic
        fun awaitUninterruptibly(future: Future<*>): Any? {
            var interrupted = false
            while (true) {
                val result: Any?
                try {
                    result = future.get()
                } catch (unused: InterruptedException) {
                    interrupted = true
                    // The InterruptedException cleared the thread's interrupt status, which is why
                    // it is restored before leaving.
                    continue
                } catch (e: Throwable) {
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                    throw e
                }
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
                return result
            }
        }

        @JvmStatic
        fun writeFixedHeader(value: Int, writer: ByteWriter) {
            // Writes at indices 0 to 6 of buffer, read after reserve(7). Bytes 4 to 6 hold the low
            // 24 bits of value, high byte first, e.g. 0x012345 gives 0x01, 0x23, 0x45. Higher bits
            // are dropped.
            writer.reserve(7)
            val array = writer.buffer
            array[0] = -0x54
            array[1] = 0x40
            array[2] = -0x1
            array[3] = -0x1
            array[4] = (value shr 16 and 0xff).toByte()
            array[5] = (value shr 8 and 0xff).toByte()
            array[6] = (value and 0xff).toByte()
        }

        @JvmStatic
        fun requireSet(value: Any?, type: Class<*>) {
            // Throws only for null; getCanonicalName returns null for local and anonymous classes,
            // which then shows in the message.
            if (value == null) {
                throw IllegalStateException(type.getCanonicalName() + " must be set")
            }
        }

        @JvmStatic
        fun createDeferredTask(function: TaskSource, value: Any?, mode: DispatchMode): DeferredTask<Any> {
            // mode goes in as the first constructor argument, with DispatchMode.DEFAULT third and
            // an empty list fourth. createFromCallable uses the same layout.
            return DeferredTask(mode, value, DispatchMode.DEFAULT, Collections.emptyList<Any>(), function)
        }

        @JvmStatic
        fun createFromCallable(callable: Callable<*>, factory: TaskFactory, value: Any?, mode: DispatchMode): DeferredTask<Any?> {
            return DeferredTask(mode, value, DispatchMode.DEFAULT, Collections.emptyList<Any>(), factory.createTask(callable))
        }

        @JvmStatic
        fun createFromTask(body: TaskBody, factory: TaskFactory, value: Any?, mode: DispatchMode): DeferredTask<Any?> {
            // Wraps the body in a CallableAdapter, then takes the callable path, so both creation
            // paths end in the same constructor call.
            return createFromCallable(CallableAdapter(body, 2), factory, value, mode)
        }

        /**
         * The array is sized from collection.size but filled from the iterator, so a size change
         * during the copy is handled. Too few elements trims the array. Too many grows it by half
         * each time it fills. Example: size 4 with six elements fills 4 slots, grows to ((4*3)+1)
         * ushr 1 = 6, and returns all six. Size 4 with two elements returns a copy of length 2.
         */
        @JvmStatic
        fun collectionToArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size == 0) return EMPTY_ARRAY

            val it = collection.iterator()
            if (!it.hasNext()) return EMPTY_ARRAY

            var array = arrayOfNulls<Any>(size)
            var k = 0
            while (true) {
                array[k++] = it.next()

                if (k >= array.size) {
                    if (!it.hasNext()) break
                    var newSize = ((k * 3) + 1) ushr 1
                    // Reached only when k is so large that k*3+1 wraps past 32 bits. The array
                    // then jumps to MAX_VALUE - 2, or OutOfMemoryError is thrown if it is already
                    // that large.
                    if (newSize <= k) {
                        if (k >= Int.Companion.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                        newSize = Int.Companion.MAX_VALUE - 2
                    }
                    array = array.copyOf(newSize)
                } else if (!it.hasNext()) {
                    array = array.copyOf(k)
                    break
                }
            }
            return array
        }

        /**
         * The array passed in is reused when it holds the whole collection, and a null is written
         * just after the last element if room remains. Otherwise a new array of the same component
         * type is made. An empty collection returns old with its first slot set to null.
         */
        @JvmStatic
        fun collectionToArrayInto(collection: Collection<*>, old: Array<Any?>): Array<Any?> {
            var array = old
            val size = collection.size
            if (size == 0) {
                if (array.isNotEmpty()) {
                    array[0] = null
                }
                return array
            }

            val it = collection.iterator()
            if (!it.hasNext()) {
                if (array.isNotEmpty()) {
                    array[0] = null
                }
                return array
            }

            val newArray = if (size <= array.size) {
                array
            } else {
                // Reflection keeps the caller's component type, so a String array in yields a
                // String array out.
                JavaArray.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }

            var k = 0
            var currentArray = newArray
            while (true) {
                currentArray[k++] = it.next()

                if (k >= currentArray.size) {
                    if (!it.hasNext()) break
                    var newSize = ((k * 3) + 1) ushr 1
                    if (newSize <= k) {
                        if (k >= Int.Companion.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                        newSize = Int.Companion.MAX_VALUE - 2
                    }
                    currentArray = Arrays.copyOf(currentArray, newSize)
                } else if (!it.hasNext()) {
                    // Only the reused array is marked with a trailing null. A newly made or grown
                    // array is trimmed to exactly k elements instead.
                    if (currentArray === array) {
                        array[k] = null
                        return array
                    } else {
                        return Arrays.copyOf(currentArray, k)
                    }
                }
            }
            return currentArray
        }

        @JvmStatic
        fun unwrapState(value: Any?): Any? {
            // Returns the boxed state when value is an IncompleteStateBox holding a non-null
            // state. Otherwise returns value itself, including a box whose state is null.
            val possibleWrapper = value as? IncompleteStateBox
            val maybe = possibleWrapper?.state
            return maybe ?: value
        }

        @JvmStatic
        fun dispatchResult(state: DispatchedTask<Any?>, continuation: Continuation<Any?>, immediate: Boolean) {
            // The state is taken once and reused for both the exception check and the success
            // value.
            val taskState = state.takeState()
            val throwable = state.getExceptionalResult(taskState)

            val resultToResume = if (throwable == null) {
                Result.success(state.getSuccessfulResult<Any?>(taskState))
            } else {
                Result.failure(throwable)
            }

            // immediate requires a DispatchedContinuation, else ClassCastException. Its inner
            // continuation is resumed directly with the context's thread elements installed, and
            // finally restores them even if resumeWith throws.
            if (immediate) {
                val dc = continuation as DispatchedContinuation<Any?>
                val context = dc.context
                val oldValue: Any? = updateThreadContext(context, dc.countOrElement)
                try {
                    dc.continuation.resumeWith(resultToResume)
                } finally {
                    restoreThreadContext(context, oldValue)
                }
            } else {
                continuation.resumeWith(resultToResume)
            }
        }
    }
}
