/*
 * Makes a new Bundle that holds a single int under the given key.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.NonNull;

/** Bundles of one value. */
public class BundleUtils {
    @NonNull
    public static Bundle createIntBundle(@NonNull String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
}
