/*
 * Stand-in for the client's native meeting engine's settings (JNI bridge): the meeting's chat
 * settings, kept by ConfMeeting.
 */
package us.zoom.proguard;

import com.belrozo.videobox.confapp.ConfMeeting;

public class ConfSettingsHelper {
    /** The host does not let attendees mute the chat. */
    public static boolean isMuteChatDisabled() {
        return ConfMeeting.getInstance().isMuteChatDisabled();
    }
}
