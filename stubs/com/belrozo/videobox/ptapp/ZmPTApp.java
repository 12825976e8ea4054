/*
 * Stand-in for the client's native engine (its JNI bridge): no native library is to be had here.
 * It holds one in-memory messenger that all client parts share; what one part sends, another reads.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.sip.SipApp;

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

    @NonNull
    private SipApp sipApp = new SipApp();

    @NonNull
    private NotificationSettingMgr notificationSettingMgr =
            new NotificationSettingMgr();

    @NonNull
    public NotificationSettingMgr getNotificationSettingMgr() {
        return notificationSettingMgr;
    }

    @NonNull
    public SipApp getSipApp() {
        return sipApp;
    }

    /** The web page of a kind the client links to (52: the team chat's help page). */
    @NonNull
    public String getURLByType(int type) {
        return "https://videobox.example/help/" + type;
    }

    /** A new engine session: an empty messenger with only myself signed in. */
    public void reset() {
        zoomMessenger = new ZoomMessenger();
        sipApp = new SipApp();
        notificationSettingMgr = new NotificationSettingMgr();
    }
}
