/*
 * Shows toasts from the application context, so no screen reference is needed. Null text or a
 * missing application context makes each method return quietly. The resource-id form resolves the
 * string and hands it to show(text, duration).
 */
package us.zoom.proguard;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;

import us.zoom.libtools.ZmBaseApplication;

public class ToastUtils {
    /** Shows the text in a toast; duration Toast.LENGTH_LONG is long, any other short. */
    public static void show(@Nullable CharSequence text, int duration) {
        Context context = ZmBaseApplication.getAppContext();
        if (context == null || text == null) {
            return;
        }
        // Any value other than LENGTH_LONG becomes LENGTH_SHORT; for example, 5000 gives a short
        // toast.
        Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** As show(text, duration), placed by gravity (Gravity.CENTER) on the screen. */
    public static void show(@Nullable CharSequence text, int duration, int gravity) {
        Context context = ZmBaseApplication.getAppContext();
        if (context == null || text == null) {
            return;
        }
        Toast toast = Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Zero offsets place the toast exactly at the gravity's position.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void show(int textId, int duration) {
        Context context = ZmBaseApplication.getAppContext();
        if (context != null) {
            show(context.getString(textId), duration);
        }
    }
}
