package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;

public class DisplayUtils {
    /** Density-independent pixels in the screen's pixels, rounded. */
    public static int dip2px(@NonNull Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A tablet-sized screen: its shorter side is 600 dp or more. */
    public static boolean isLargeScreen(@NonNull Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getDisplayWidth(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
