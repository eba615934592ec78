/*
 * Process-wide static state: a lock object, an int count and a flag.
 */
package app.common.internal;

public final class Globals {
    public static final Object LOCK = new Object();
    public static int sharedCount = 0;
    public static boolean sharedFlag = false;
}
