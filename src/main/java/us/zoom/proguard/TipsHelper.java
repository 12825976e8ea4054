/*
 * Shows a tip string as a short application-wide toast through ToastUtils.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/** Shows a short tip over the screen. */
public class TipsHelper {
    public static void showTip(@NonNull FragmentManager fragmentManager, @NonNull String tip) {
        ToastUtils.show(tip, android.widget.Toast.LENGTH_SHORT);
    }
}
