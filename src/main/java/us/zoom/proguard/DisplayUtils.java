/*
 * Converts sizes for the current screen and answers screen-size questions, all from the context's
 * resources at the time of the call.
 */
package us.zoom.proguard;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

public class DisplayUtils {
    /** Density-independent pixels in the screen's pixels, rounded. */
    public static int dip2px(@NonNull Context context, float dip) {
        // Adding 0.5 before the cast rounds half up for positive values: 10 dip at density 2.75 is
        // 27.5, which becomes 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A tablet-sized screen: its shorter side is 600 dp or more. */
    public static boolean isLargeScreen(@NonNull Context context) {
        // smallestScreenWidthDp ignores rotation, so the answer is the same in portrait and
        // landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getDisplayWidth(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen's width (x) and height (y) in pixels. */
    @NonNull
    public static Point getDisplaySize(@NonNull Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** A size in pixels (as a dimension resource gives it) rounded to whole pixels, at least 1 when not 0. */
    public static int toPixelSize(@NonNull Context context, float size) {
        int pixels = Math.round(size);
        // For example, 0.3 rounds to 0 and becomes 1, while 0.6 already rounds to 1.
        return pixels == 0 && size > 0 ? 1 : pixels;
    }
}
