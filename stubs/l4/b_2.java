// Kotlin's kotlin.jvm.internal.Intrinsics under the mangled name l4.b_2 that the home-screen
// listeners (app/home/listeners) call: f = checkNotNullParameter, e = checkNotNullExpressionValue,
// d = checkNotNull, l = throwUninitializedPropertyAccessException. Each forwards to the real one.
package l4;

import kotlin.jvm.internal.Intrinsics;

public final class b_2 {
    private b_2() {}

    public static void f(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }

    public static void e(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static void d(Object value) { Intrinsics.checkNotNull(value); }

    public static void l(String name) { Intrinsics.throwUninitializedPropertyAccessException(name); }
}
