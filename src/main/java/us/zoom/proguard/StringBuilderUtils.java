/*
 * Starts a StringBuilder holding the given text, ready for appends.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

public class StringBuilderUtils {
    @NonNull
    public static StringBuilder create(@NonNull String start) {
        return new StringBuilder(start);
    }
}
