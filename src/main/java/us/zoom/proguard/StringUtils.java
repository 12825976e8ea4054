/*
 * Null-tolerant emptiness checks, text normalization, trimming and equality for strings.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

public class StringUtils {
    public static boolean isEmptyOrNull(@Nullable String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(@Nullable CharSequence text) {
        // Accepts any CharSequence, so builders and spanned text are checked without converting
        // them.
        return text == null || text.length() == 0;
    }

    /** The text with line ends made "\\n" and no-break spaces made spaces. */
    @Nullable
    public static String normalizeText(@Nullable String text) {
        // A null text gives the empty string, not null. A lone "\r" is kept, so "a\rb" comes back
        // unchanged.
        return text == null ? "" : text.replace("\r\n", "\n").replace('\u00A0', ' ');
    }

    @Nullable
    public static String safeTrim(@Nullable String text) {
        // Unlike normalizeText, this keeps null as null.
        return text == null ? null : text.trim();
    }

    /** Equal texts, or both null. */
    public static boolean isSameString(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }
}
