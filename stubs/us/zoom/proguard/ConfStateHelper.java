/*
 * Stand-in for the meeting engine's state queries (part of the client's native meeting engine):
 * answers from the stand-in meeting, com.belrozo.videobox.confapp.ConfMeeting.
 */
package us.zoom.proguard;

import com.belrozo.videobox.confapp.ConfMeeting;

public class ConfStateHelper {
    public static boolean isImmersiveStartedByHost() {
        return ConfMeeting.getInstance().isImmersiveStartedByHost();
    }

    public static boolean isInWaitingRoom() {
        return ConfMeeting.getInstance().isInWaitingRoom();
    }
}
