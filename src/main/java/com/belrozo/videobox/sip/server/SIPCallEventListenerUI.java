/*
 * Keeps the shared list of listeners told when a new phone call is generated, reached through
 * getInstance. addListener ignores a listener already present by equals. Delivery iterates the
 * copy that getAllListeners returns.
 */
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** The registry of the phone calls' UI listeners; the phone engine tells each registered one. */
public class SIPCallEventListenerUI {
    private static final SIPCallEventListenerUI instance = new SIPCallEventListenerUI();

    private final List<ISIPCallEventListener> listeners = new ArrayList<>();

    /**
     * One callback only; callID may be null and status is passed on unchecked.
     */
    public interface ISIPCallEventListener {
        /** A call was made (status is its state). */
        void OnNewCallGenerate(@Nullable String callID, int status);
    }

    /** A listener whose methods do nothing: override the ones you need. */
    public static class SimpleZoomPTSIPCallEventListenerUI implements ISIPCallEventListener {
        @Override
        public void OnNewCallGenerate(@Nullable String callID, int status) {
        }
    }

    @NonNull
    public static SIPCallEventListenerUI getInstance() {
        return instance;
    }

    /**
     * contains uses equals, so registering the same listener twice leaves one entry.
     */
    public void addListener(@NonNull ISIPCallEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull ISIPCallEventListener listener) {
        listeners.remove(listener);
    }

    /** A copy, so that a listener may remove itself while it is told. */
    @NonNull
    public List<ISIPCallEventListener> getAllListeners() {
        return new ArrayList<>(listeners);
    }
}
