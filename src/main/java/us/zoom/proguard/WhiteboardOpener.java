/*
 * Forwards a whiteboard link to ZmBrowserHelper.openUrl; a null context does nothing here, and a
 * null or empty link is dropped there.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.Nullable;

/** Opens a whiteboard by its link, in the browser (the whiteboard's own screen isn't held here). */
public class WhiteboardOpener {
    public static void open(@Nullable Context context, @Nullable String link) {
        if (context != null) {
            ZmBrowserHelper.openUrl(context, link);
        }
    }
}
