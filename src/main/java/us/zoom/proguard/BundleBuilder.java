/*
 * Packs alternating key and value strings into a new Bundle, and checks the pairing before
 * anything is put.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Builds a Bundle of string arguments in one call. */
public class BundleBuilder {
    /** Keys and values in turn: key1, value1, key2, value2...; a null value is put as null. */
    @NonNull
    public static Bundle build(@Nullable String... keysAndValues) {
        // An odd count, such as three strings, would leave the last key without a value and read
        // past the array at i + 1.
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // A repeated key keeps the later value, since putString replaces.
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }
}
