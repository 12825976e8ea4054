/*
 * Reports whether a connected active network exists; the checking variant also shows a retry toast
 * when there is none.
 */
package us.zoom.proguard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** Whether the device is online; tells the user when it is not. */
public class NetworkUtils {
    public static boolean hasDataNetwork(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** False, with a toast, when offline. */
    public static boolean checkNetwork(@Nullable Context context) {
        if (hasDataNetwork(context)) {
            return true;
        }
        // The toast uses the long duration and the caller still gets false, so it must skip its
        // network work itself.
        ToastUtils.show(R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG);
        return false;
    }
}
