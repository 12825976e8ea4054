/*
 * Builds a fresh collator on each call, so changes a caller makes to it never reach other callers.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.text.Collator;
import java.util.Locale;

/** The collator that names are sorted with: the user's locale, case and accents aside. */
public class CollatorProvider {
    @NonNull
    public static Collator getCollator() {
        Collator collator = Collator.getInstance(Locale.getDefault());
        // PRIMARY strength makes "anna" and "Anna" compare as equal.
        collator.setStrength(Collator.PRIMARY);
        return collator;
    }

    /** The user's locale, that dates and times are written in. */
    @NonNull
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
