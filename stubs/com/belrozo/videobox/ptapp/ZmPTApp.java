/*
 * Stand-in for the client's native engine (its JNI bridge): no native library is to be had here.
 * It holds one in-memory messenger that all client parts share; what one part sends, another reads.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

public class ZmPTApp {
    private static final ZmPTApp instance = new ZmPTApp();

    @NonNull
    private ZoomMessenger zoomMessenger = new ZoomMessenger();

    @NonNull
    public static ZmPTApp getInstance() {
        return instance;
    }

    @NonNull
    public ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }

    /** A new engine session: an empty messenger with only myself signed in. */
    public void reset() {
        zoomMessenger = new ZoomMessenger();
    }
}
