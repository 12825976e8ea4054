package us.zoom.proguard;

import androidx.annotation.Nullable;

public class StringUtils {
    public static boolean isEmptyOrNull(@Nullable String text) {
        return text == null || text.length() == 0;
    }
}
