/*
 * Writes the throwable with its stack trace to the Android log at error level, under a fixed tag.
 */
package us.zoom.proguard;

import android.util.Log;

import androidx.annotation.NonNull;

/** Reports an exception that the client caught and went on from, to the client's log. */
public class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    public static void report(@NonNull Throwable throwable) {
        Log.e(TAG, "caught", throwable);
    }
}
