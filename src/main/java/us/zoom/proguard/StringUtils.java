package us.zoom.proguard;

import androidx.annotation.Nullable;

public class StringUtils {
    public static boolean isEmptyOrNull(@Nullable String s) {
        return s == null || s.isEmpty();
    }
}
