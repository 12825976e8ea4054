/*
 * Keeps one process-wide list of listeners for file storage auth results, reached through
 * getInstance. Callers join with addListener and leave with removeListener. Whoever has a result
 * walks the list from getAllListeners and calls onAuthResult on each entry.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** The registry of the linked file storages' UI listeners; the engine tells each registered one. */
public class EmbeddedFileIntegrationUICallback {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one list.
     */
    private static final EmbeddedFileIntegrationUICallback instance = new EmbeddedFileIntegrationUICallback();

    /**
     * A plain ArrayList with no locking; addListener keeps it free of duplicates.
     */
    private final List<SimpleEmbeddedFileIntegrationUICallbackListener> listeners = new ArrayList<>();

    /** A listener whose methods do nothing: override the ones you need. */
    public static class SimpleEmbeddedFileIntegrationUICallbackListener {
        public void onAuthResult(@Nullable PTAppProtos.FileStorageAuthResult authResult) {
        }
    }

    @NonNull
    public static EmbeddedFileIntegrationUICallback getInstance() {
        return instance;
    }

    /**
     * contains compares by equals, so adding the same listener twice leaves one entry, and that
     * listener is told once per result.
     */
    public void addListener(@NonNull SimpleEmbeddedFileIntegrationUICallbackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull SimpleEmbeddedFileIntegrationUICallbackListener listener) {
        listeners.remove(listener);
    }

    /** A copy, so that a listener may remove itself while it is told. */
    @NonNull
    public List<SimpleEmbeddedFileIntegrationUICallbackListener> getAllListeners() {
        return new ArrayList<>(listeners);
    }
}
