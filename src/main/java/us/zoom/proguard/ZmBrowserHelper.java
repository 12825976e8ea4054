/*
 * Starts a view intent for a non-empty link and logs, rather than throws, when no app can open it.
 */
package us.zoom.proguard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import us.zoom.core.helper.ZMLog;

/** Opens a link in the browser. */
public class ZmBrowserHelper {
    public static void openUrl(@Nullable Context context, @Nullable String url) {
        if (context == null || url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ZMLog.e("ZmBrowserHelper", "no browser: " + e);
        }
    }
}
