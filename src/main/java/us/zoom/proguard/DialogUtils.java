/*
 * Shows a message with a single OK button and returns the dialog so its caller can dismiss it
 * later.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class DialogUtils {
    /** Shows the message with an OK button; null when the activity is closing. */
    @Nullable
    public static Dialog showMessageDialog(@NonNull Activity activity, @Nullable String message) {
        if (activity.isFinishing()) {
            return null;
        }
        // The OK button has no listener, so a tap only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }
}
