/*
 * Static guards that return, or do nothing, when the condition holds and throw otherwise: argument
 * checks throw IllegalArgumentException, state and thread checks throw IllegalStateException, and
 * null checks throw NullPointerException. Messages go through String.valueOf, so a null message
 * becomes "null".
 */
package app.common.internal;

import android.os.Looper;
import android.text.TextUtils;

import java.util.Objects;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

public final class Preconditions {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgumentWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkMainThread(String errorMessage) {
        // On a thread without a Looper, myLooper returns null, so this check throws and
        // checkNotMainThread passes.
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            throw new IllegalStateException(errorMessage);
        }
    }

    @EnsuresNonNull({"#1"})
    public static String checkNotEmpty(String string) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so both are rejected;
        // otherwise the same reference is returned.
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        throw new IllegalArgumentException("Given String is empty or null");
    }

    @EnsuresNonNull({"#1"})
    public static String checkNotEmptyWithMessage(String string, Object errorMessage) {
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        throw new IllegalArgumentException(String.valueOf(errorMessage));
    }

    public static void checkNotMainThread(String errorMessage) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    @EnsuresNonNull({"#1"})
    public static <T> T checkNotNull(T reference) {
        // The NullPointerException carries the message "null reference".
        Objects.requireNonNull(reference, "null reference");
        return reference;
    }

    @EnsuresNonNull({"#1"})
    public static <T> T checkNotNullWithMessage(T reference, Object errorMessage) {
        // Returning the same reference lets a check wrap an assignment.
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(String.valueOf(errorMessage));
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkStateWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
