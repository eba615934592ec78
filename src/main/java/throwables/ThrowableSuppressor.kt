/*
 * Adds a suppressed throwable to another through reflection. When Throwable has no
 * addSuppressed(Throwable) method, it does nothing. The method is looked up once, when
 * AddSuppressedHolder is first initialized, and is reused for every call.
 */
package throwables

import java.lang.reflect.Method

open class ThrowableSuppressor {
    open fun addSuppressedQuietly(throwable: Throwable, suppressed: Throwable) {
        // When no method was found, the call is skipped and nothing is recorded.
        AddSuppressedHolder.addSuppressedMethod?.invoke(throwable, suppressed)
    }

    object AddSuppressedHolder {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.getMethods()
            var addSuppressed: Method? = null
            var getSuppressed: Method? = null
            // Takes the first public method named addSuppressed that has exactly one Throwable
            // parameter.
            for (method in methods) {
                if (method.getName() == "addSuppressed"
                        && (method.getParameterTypes().size == 1)
                        && (method.parameterTypes[0] == Throwable::class.java)
                ) {
                    addSuppressed = method
                    break
                }
            }
            for (method in methods) {
                if (method.getName() == "getSuppressed") {
                    getSuppressed = method
                    break
                }
            }

            this.addSuppressedMethod = addSuppressed
        }
    }
}
