/*
 * Keeps one shared list of listeners for notification setting changes, reached through
 * getInstance. A listener implements INotificationSettingUIListener, or extends
 * SimpleNotificationSettingUIListener and overrides some of its callbacks. addListener skips a
 * listener already present by equals. Delivery walks the list from getAllListeners.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** The registry of the notification settings' UI listeners; the engine tells each registered one. */
public class NotificationSettingUI {
    private static final NotificationSettingUI instance = new NotificationSettingUI();

    private final List<INotificationSettingUIListener> listeners = new ArrayList<>();

    public interface INotificationSettingUIListener {
        /**
         * Carries no values, so a listener has to read the current badge setting itself.
         */
        void OnUnreadBadgeSettingUpdated();

        /**
         * list may be null, so a listener must handle null as well as an empty list.
         */
        void OnMUCSettingUpdated(@Nullable List<String> list);

        void OnChannelsUnreadBadgeSettingUpdated(@Nullable List<String> list);
    }

    /** A listener whose methods do nothing: override the ones you need. */
    public static class SimpleNotificationSettingUIListener implements INotificationSettingUIListener {
        @Override
        public void OnUnreadBadgeSettingUpdated() {
        }

        @Override
        public void OnMUCSettingUpdated(@Nullable List<String> list) {
        }

        @Override
        public void OnChannelsUnreadBadgeSettingUpdated(@Nullable List<String> list) {
        }
    }

    @NonNull
    public static NotificationSettingUI getInstance() {
        return instance;
    }

    /**
     * Duplicates are rejected by equals, so each listener is told at most once per change.
     */
    public void addListener(@NonNull INotificationSettingUIListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull INotificationSettingUIListener listener) {
        listeners.remove(listener);
    }

    /** A copy, so that a listener may remove itself while it is told. */
    @NonNull
    public List<INotificationSettingUIListener> getAllListeners() {
        return new ArrayList<>(listeners);
    }
}
