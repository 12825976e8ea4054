/*
 * Stand-in for the client engine's embedded file-store manager (JNI bridge): the root folder of a
 * group's linked store, fetched from the messenger's stores and then kept in its cache.
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomMessenger;

public class EmbeddedFileIntegrationMgr {
    @NonNull
    private final ZoomMessenger messenger;

    public EmbeddedFileIntegrationMgr(@NonNull ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    /** The root folder's id once fetched; null before. */
    @Nullable
    public String getRootNodeInfoFromCache(@NonNull String sessionId) {
        return messenger.getCachedStorageRoot(sessionId);
    }

    /** Fetches the root folder of the session's store into the cache; false when it has none. */
    public boolean getRootNodeInfo(@NonNull String sessionId) {
        String root = messenger.getStorageRoot(sessionId);
        if (root == null) {
            return false;
        }
        messenger.cacheStorageRoot(sessionId, root);
        return true;
    }
}
