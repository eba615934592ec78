package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper

// Dispatcher for the main looper, or null if it could not be created
private val MAIN_DISPATCHER: DispatcherBase? =
    runCatching {
        // Any failure while building the handler leaves the main dispatcher null instead of
        // crashing class initialization.
        HandlerDispatcher(
            createHandler(Looper.getMainLooper(), true),
            null,
            isImmediate = false
        )
    }.getOrNull()

fun createHandler(looper: Looper, async: Boolean): Handler {
    if (!async) return Handler(looper)
    // From API 28 the public static createAsync builds an async handler, whose messages skip sync
    // barriers.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val method = Handler::class.java.getDeclaredMethod(
            "createAsync",
            Looper::class.java
        )
        val result = method.invoke(null, looper)
        return result as Handler
    }
    val constructor = try {
        Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
        )
    } catch (ignored: NoSuchMethodException) {
        // Hidden constructor absent, fall back to a plain Handler
        return Handler(looper)
    }
    // The hidden constructor's boolean argument marks the handler async; the callback is left
    // null.
    return constructor.newInstance(looper, null, true)
}
