/*
 * A base for message handlers that must not keep their target alive: subclasses implement
 * handleInnerMsg and reach the target through mRef, checking both mRef and its get() for null.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/** An inner message handler that holds its target weakly; mRef is null once the target is cleared. */
public abstract class WeakConfInnerHandler<V> {
    @Nullable
    protected WeakReference<V> mRef;

    public WeakConfInnerHandler(@Nullable V target) {
        setTarget(target);
    }

    public void setTarget(@Nullable V target) {
        mRef = target == null ? null : new WeakReference<>(target);
    }

    /** True when the message was handled. */
    public abstract <T> boolean handleInnerMsg(ConfInnerMsg<T> msg);
}
