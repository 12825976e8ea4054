/*
 * Stand-in for the client's native engine (its JNI bridge): no native library is to be had here.
 * It holds one in-memory messenger that all client parts share; what one part sends, another reads.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.sip.SipApp;

import java.util.ArrayList;
import java.util.List;

public class ZmPTApp {
    private static final ZmPTApp instance = new ZmPTApp();

    @NonNull
    private ZoomMessenger zoomMessenger = new ZoomMessenger();

    /** What the client is told when a session's messenger goes down and when the next one is up. */
    public interface MessengerStateListener {
        void onMessengerDown();

        void onMessengerUp();
    }

    private final List<MessengerStateListener> stateListeners = new ArrayList<>();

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

    public void addMessengerStateListener(@NonNull MessengerStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeMessengerStateListener(@NonNull MessengerStateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * A new engine session: an empty messenger with only myself signed in. The listeners are told
     * that the old messenger went down, then that the new one is up.
     */
    public void reset() {
        for (MessengerStateListener listener : stateListeners.toArray(new MessengerStateListener[0])) {
            listener.onMessengerDown();
        }
        zoomMessenger = new ZoomMessenger();
        sipApp = new SipApp();
        notificationSettingMgr = new NotificationSettingMgr();
        for (MessengerStateListener listener : stateListeners.toArray(new MessengerStateListener[0])) {
            listener.onMessengerUp();
        }
    }
}
