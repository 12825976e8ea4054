/*
 * Copies the varargs into an ArrayList, since Arrays.asList alone returns a fixed-size list that
 * cannot be added to or shrunk.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A new changeable list of the given items. */
public class ListBuilder {
    @SafeVarargs
    @NonNull
    public static <T> List<T> listOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
