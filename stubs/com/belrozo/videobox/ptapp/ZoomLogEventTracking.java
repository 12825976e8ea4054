/*
 * Stand-in for the client engine's usage-event tracking (JNI bridge): events go to no server here,
 * so each call does nothing.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.Nullable;

public class ZoomLogEventTracking {
    public static void eventTrackReminderDone(int timeout) {
    }

    public static void eventTrackRemindMeFixedTime(int actionType, @Nullable String sessionId, long serverTime,
            int timeout, int eventType) {
    }

    public static void eventTrackChatHeaderAudioCall(boolean isGroup) {
    }

    public static void eventTrackChatHeaderVideoCall(@Nullable String sessionId) {
    }

    public static void eventTrackChatSearch(@Nullable String sessionId) {
    }

    public static void eventTrackOpenContent(boolean isGroup) {
    }

    public static void eventTrackWhiteboardPreview(int location, int element) {
    }

    public static void eventTrackIntegrationFileShare(int integrationType, boolean toChannel, boolean thirdFileStorage) {
    }

    /** An event of the client's UI: where (page), what (action) and from which control (location). */
    public static void eventTrack(int page, int action, int location) {
    }
}
