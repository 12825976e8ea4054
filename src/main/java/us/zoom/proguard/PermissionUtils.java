/*
 * Checks the permission to read photos and requests it through the fragment when it is missing.
 * Android 13 and above use the media-images permission; older versions use external-storage read.
 */
package us.zoom.proguard;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/** The photo permission: true when granted, else asked for (the answer comes to the fragment). */
public class PermissionUtils {
    public static boolean checkPhotoPermission(@NonNull Fragment fragment, int requestCode) {
        // A fragment without a context can neither check nor ask, so it gets false and no request
        // is made.
        if (fragment.getContext() == null) {
            return false;
        }
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }
}
