/*
 * Always reports that permission is granted; nothing is checked.
 */
package us.zoom.proguard;

/** Whether this user may start video calls where the policy restricts them. */
public class VideoCallPermission {
    public static boolean isAllowed() {
        return true;
    }
}
