/*
 * By default the kind is the runtime class of the implementing object, so implementers need not
 * override it.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/** An entry of a list of mixed kinds: its kind is its class. */
public interface ListItem {
    @NonNull
    default Class<?> getItemClass() {
        return getClass();
    }
}
