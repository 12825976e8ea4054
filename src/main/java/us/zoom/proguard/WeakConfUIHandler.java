/*
 * Same shape as WeakConfInnerHandler, for UI commands: setTarget replaces the weak reference, null
 * drops it, and a subclass's handleUICommand must cope with mRef or its referent being null.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/** A UI command handler that holds its target weakly; mRef is null once the target is cleared. */
public abstract class WeakConfUIHandler<V> {
    @Nullable
    protected WeakReference<V> mRef;

    public WeakConfUIHandler(@Nullable V target) {
        setTarget(target);
    }

    public void setTarget(@Nullable V target) {
        mRef = target == null ? null : new WeakReference<>(target);
    }

    /** True when the command was handled. */
    public abstract <T> boolean handleUICommand(ConfUICommand<T> cmd);
}
