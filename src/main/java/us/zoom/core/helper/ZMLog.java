/*
 * Thin wrappers over android.util.Log at debug, info and error level.
 */
package us.zoom.core.helper;

import android.util.Log;

import androidx.annotation.NonNull;

/** The client's log: Android's, with the message formatted from its arguments. */
public class ZMLog {
    public static void d(@NonNull String tag, @NonNull String message, Object... args) {
        // With no arguments the message is logged as is, so a literal % is safe; with arguments,
        // d(t, "n=%d", 3) logs "n=3".
        Log.d(tag, args.length == 0 ? message : String.format(message, args));
    }

    public static void i(@NonNull String tag, @NonNull String message, Object... args) {
        Log.i(tag, args.length == 0 ? message : String.format(message, args));
    }

    public static void e(@NonNull String tag, @NonNull String message, Object... args) {
        Log.e(tag, args.length == 0 ? message : String.format(message, args));
    }
}
