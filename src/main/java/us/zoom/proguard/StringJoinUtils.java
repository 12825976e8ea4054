/*
 * Starts a builder with the first text and the separator already appended.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

public class StringJoinUtils {
    /** first followed by separator, for more to be appended. */
    @NonNull
    public static StringBuilder join(@NonNull String first, @NonNull String separator) {
        // For example, ("a", ", ") gives a builder holding "a, ".
        return new StringBuilder(first).append(separator);
    }
}
