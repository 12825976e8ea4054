/*
 * Picks between the generic and the toolbar-aware spoken description of the immersive view by
 * screen size.
 */
package us.zoom.proguard;

import android.content.Context;

import us.zoom.libtools.ZmBaseApplication;

/** Which spoken description the immersive view gets. */
public class ImmersiveDescriptionHelper {
    /**
     * On a large screen the meeting's toolbar does not hide, so the immersive view's description
     * need not tell whether the toolbar shows.
     */
    public static boolean useGenericDescription() {
        Context context = ZmBaseApplication.getAppContext();
        // Without an application context it returns false.
        return context != null && DisplayUtils.isLargeScreen(context);
    }
}
