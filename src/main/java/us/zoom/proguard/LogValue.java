/*
 * Returns its argument unchanged, null included, adding no formatting or masking.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/** A value written to the log as it is (the client marks loggable values with it). */
public class LogValue {
    @Nullable
    public static Object of(@Nullable Object value) {
        return value;
    }
}
