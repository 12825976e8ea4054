/*
 * Shows a title and message in a system alert dialog, unless there is no live activity to show it
 * on.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.Nullable;

/** A plain message with OK. */
public class MessageDialogUtils {
    public static void showMessage(@Nullable Activity activity, @Nullable String title, @Nullable String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // With a null listener, OK only closes the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
