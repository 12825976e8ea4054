/*
 * Always reports the video call policy as unrestricted.
 */
package us.zoom.proguard;

/** The account's policy on video calls from chats: not restricted here. */
public class VideoCallPolicy {
    public static boolean isRestricted() {
        return false;
    }
}
