/*
 * Checks the running Android version against API levels.
 */
package us.zoom.libtools.utils;

import android.os.Build;

public class ZmOsUtils {
    /** Android 7.0 (N) or later. */
    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
