/*
 * Builds a duration phrase from plural resources, one part for each nonzero unit, joined by single
 * spaces.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/** A retention time as words: "1 month", "2 years 3 days"; the parts that are 0 are left out. */
public class StorageDurationFormatter {
    @NonNull
    public static String format(@NonNull Context context, int years, int months, int days) {
        Resources res = context.getResources();
        List<String> parts = new ArrayList<>();
        if (years > 0) {
            parts.add(res.getQuantityString(R.plurals.zm_duration_years_215559, years, years));
        }
        if (months > 0) {
            parts.add(res.getQuantityString(R.plurals.zm_duration_months_215559, months, months));
        }
        // The days part also shows when nothing else did, so 0, 0, 0 gives the zero-days plural
        // rather than an empty string, while 0, 1, 0 gives just the month part.
        if (days > 0 || parts.isEmpty()) {
            parts.add(res.getQuantityString(R.plurals.zm_duration_days_215559, days, days));
        }
        return String.join(" ", parts);
    }
}
