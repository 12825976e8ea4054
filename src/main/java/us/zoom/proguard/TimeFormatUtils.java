/*
 * Formats a start time and an end time as one localized range.
 */
package us.zoom.proguard;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

public class TimeFormatUtils {
    /** A time range such as "10:00 – 11:00", in the device's format. */
    public static String formatTimeRange(@Nullable Context context, long startMillis, long endMillis) {
        // Without a context there is nothing to format with, so an empty string comes back.
        if (context == null) {
            return "";
        }
        return DateUtils.formatDateRange(context, startMillis, endMillis, DateUtils.FORMAT_SHOW_TIME);
    }
}
