/*
 * Keeps the shared list of IZoomMessengerUIListener instances, with duplicates skipped by equals,
 * and reports the messenger's connection state to the chat screens. Delivery walks the array that
 * getAllListeners copies out.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** The registry of the messenger's UI listeners; the messenger tells each registered one. */
public class ZoomMessengerUIListenerMgr {
    private static final ZoomMessengerUIListenerMgr instance = new ZoomMessengerUIListenerMgr();

    private final List<IZoomMessengerUIListener> listeners = new ArrayList<>();

    @NonNull
    public static ZoomMessengerUIListenerMgr getInstance() {
        return instance;
    }

    public void addListener(@NonNull IZoomMessengerUIListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull IZoomMessengerUIListener listener) {
        listeners.remove(listener);
    }

    /** The messenger's connection as the chat screens show it: 1 connected, 2 connecting. */
    public int getConnectionStatus() {
        // The result of getZoomMessenger is used without a null check, so the messenger must exist
        // whenever this runs.
        ZoomMessenger messenger = ZmPTApp.getInstance().getZoomMessenger();
        // Any connection that is not good maps to 2, so only 1 or 2 is ever returned.
        return messenger.isConnectionGood() ? 1 : 2;
    }

    /** A copy, so that a listener may remove itself while it is told. */
    @NonNull
    public IZoomMessengerUIListener[] getAllListeners() {
        // toArray with a zero-length array returns a new array sized to the list; an empty list
        // gives an empty array.
        return listeners.toArray(new IZoomMessengerUIListener[0]);
    }
}
