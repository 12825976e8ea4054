/*
 * No device check of its own: tablet means whatever DisplayUtils.isLargeScreen returns for the
 * context.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;

public class ZmDeviceUtils {
    /** A tablet: a large screen (see DisplayUtils.isLargeScreen). */
    public static boolean isTablet(@NonNull Context context) {
        return DisplayUtils.isLargeScreen(context);
    }
}
