/*
 * Treats a null collection the same as an empty one.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
