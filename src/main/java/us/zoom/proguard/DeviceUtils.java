/*
 * Answers layout questions from a context that may be null, treating a null context as a small
 * portrait screen.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.Nullable;

/** What kind of device the client runs on. */
public class DeviceUtils {
    /** The tablet layouts are for large screens. */
    public static boolean isTabletUI(@Nullable Context context) {
        return context != null && DisplayUtils.isLargeScreen(context);
    }

    public static boolean isLargeScreen(@Nullable Context context) {
        return context != null && DisplayUtils.isLargeScreen(context);
    }

    /**
     * Only landscape counts as not portrait; a square or undefined orientation returns true.
     */
    public static boolean isPortraitMode(@Nullable Context context) {
        return context == null || context.getResources().getConfiguration().orientation
                != android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }
}
