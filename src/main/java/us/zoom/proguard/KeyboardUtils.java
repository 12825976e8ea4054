/*
 * Hides the soft keyboard through the view's window, and can also drop the view's focus.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

/** Shows and hides the soft keyboard for a text box. */
public class KeyboardUtils {
    /** Hides the keyboard and takes the focus from the box. */
    public static void dismissSoftKeyboard(@Nullable Activity activity, @Nullable View view) {
        hideSoftKeyboard(activity, view);
        if (view != null) {
            // Focus is cleared even when activity is null and nothing was hidden.
            view.clearFocus();
        }
    }

    public static void hideSoftKeyboard(@Nullable Activity activity, @Nullable View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token is null when the view is not attached to a window, and then nothing
            // is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
