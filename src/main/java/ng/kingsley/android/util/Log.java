/*
 * Passes an error and its throwable straight to android.util.Log.e, under the caller's tag.
 */
package ng.kingsley.android.util;

/**
 * Logging onto android.util.Log.
 */
public final class Log {
    private Log() {
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
