/*
 * Null-aware string equality.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

public class StringMatcher {
    /** Whether both are the same text; two nulls are the same, a null and a text are not. */
    public static boolean isSameString(@Nullable String a, @Nullable String b) {
        // The comparison is case-sensitive, so "A" and "a" differ.
        return a == null ? b == null : a.equals(b);
    }
}
