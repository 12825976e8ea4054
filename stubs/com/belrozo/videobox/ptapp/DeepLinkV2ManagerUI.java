/*
 * Stand-in for the client engine's deep-link listener registry (JNI bridge): the engine's deep-link
 * manager tells the registered listeners about join requests to private channels and about the
 * links it made, on the main thread.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkV2ManagerUI {
    private static final DeepLinkV2ManagerUI instance = new DeepLinkV2ManagerUI();

    private final List<DeepLinkV2ManagerUIListener> listeners = new ArrayList<>();

    /** Each method does nothing unless overridden. */
    public interface DeepLinkV2ManagerUIListener {
        /** A join request event: 15 requested, 16 approved, 17 declined, 18 members added. */
        default void Notify_JoinRequest(@Nullable IMProtos.GroupCallBackInfo info, int action) {
        }

        /** A join request was handled (action 16 approved, 17 declined). */
        default void Update_JoinRequest(@Nullable String sessionID, @Nullable String groupID, @Nullable String msgID,
                long tm, long tmServerside, boolean isHandled, boolean isRemoved, int action, @Nullable String jid,
                @Nullable String displayName, int status) {
        }

        /** The answer to makeLink's request reqId: the link, with result 0, or null with an error. */
        default void Notify_MakeLink(@Nullable String reqId, @Nullable String link, int result) {
        }
    }

    @NonNull
    public static DeepLinkV2ManagerUI getInstance() {
        return instance;
    }

    public void addListener(@Nullable DeepLinkV2ManagerUIListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@Nullable DeepLinkV2ManagerUIListener listener) {
        listeners.remove(listener);
    }

    /** A copy, so that a listener may remove itself while it is told. */
    @NonNull
    DeepLinkV2ManagerUIListener[] getAllListeners() {
        return listeners.toArray(new DeepLinkV2ManagerUIListener[0]);
    }
}
