package us.zoom.proguard;

import androidx.annotation.Nullable;

public class StringUtils {
    public static boolean isEmptyOrNull(@Nullable String text) {
        return text == null || text.length() == 0;
    }

    /** Both null, or the same text. */
    public static boolean isSameString(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }
}
