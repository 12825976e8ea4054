/*
 * Stand-in for the meeting engine's gallery lock (part of the client's native meeting engine):
 * answers from the stand-in meeting, com.belrozo.videobox.confapp.ConfMeeting.
 */
package us.zoom.proguard;

import com.belrozo.videobox.confapp.ConfMeeting;

public class GalleryLockHelper {
    /** True while the host keeps the gallery locked. */
    public static boolean shouldLockGallery() {
        return ConfMeeting.getInstance().isGalleryLocked();
    }
}
