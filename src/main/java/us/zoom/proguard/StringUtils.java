package us.zoom.proguard;

import androidx.annotation.Nullable;

public class StringUtils {
    public static boolean isEmptyOrNull(@Nullable String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(@Nullable String text) {
        return isEmptyOrNull(text);
    }

    /** Equal texts, or both null. */
    public static boolean isSameString(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }
}
