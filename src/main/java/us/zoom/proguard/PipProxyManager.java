/*
 * A process-wide singleton maps each owner type to a weak reference to the root view that owner
 * attached. updateProxy looks up that root and sets the visibility of the child whose id the proxy
 * type gives. detach clears an owner only when it is given the same root. The map has no locking
 * and views are changed directly, so calls belong on the main thread.
 */
package us.zoom.proguard;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.pip.ZmViewPipProxyOwnerType;
import com.belrozo.videobox.conference.model.pip.ZmViewPipProxyType;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;

/**
 * Shows and hides the panels of the meeting's screens: each screen attaches its root view under
 * its owner type while it is up; a panel is found there by its type's view id.
 */
public class PipProxyManager {
    private static final PipProxyManager instance = new PipProxyManager();

    /**
     * Weak references let a screen's views be collected even if it never detaches; a cleared
     * reference then behaves like having no root.
     */
    private final Map<ZmViewPipProxyOwnerType, WeakReference<View>> roots = new EnumMap<>(ZmViewPipProxyOwnerType.class);

    @NonNull
    public static PipProxyManager getInstance() {
        return instance;
    }

    public void attach(@NonNull ZmViewPipProxyOwnerType owner, @NonNull View root) {
        roots.put(owner, new WeakReference<>(root));
    }

    /** Detaches the owner's root, if it is still that one. */
    public void detach(@NonNull ZmViewPipProxyOwnerType owner, @NonNull View root) {
        WeakReference<View> attached = roots.get(owner);
        // A newer root attached under the same owner stays in place when an older one detaches
        // late.
        if (attached != null && attached.get() == root) {
            roots.remove(owner);
        }
    }

    /** Gives the owner's panel the visibility (View.VISIBLE, INVISIBLE or GONE). */
    public void updateProxy(@NonNull ZmViewPipProxyOwnerType owner, @NonNull ZmViewPipProxyType type, int visibility) {
        WeakReference<View> attached = roots.get(owner);
        View root = attached == null ? null : attached.get();
        View panel = root == null ? null : root.findViewById(type.getViewId());
        if (panel != null) {
            // With no root or no matching child, the call does nothing.
            panel.setVisibility(visibility);
        }
    }
}
