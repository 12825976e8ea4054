/*
 * Passes the three codes unchanged to ZoomLogEventTracking.eventTrack; nothing is checked or
 * stored here, so the engine decides what the numbers mean.
 */
package us.zoom.proguard;

import com.belrozo.videobox.ptapp.ZoomLogEventTracking;

/** The client's usage events, handed to the engine's tracking. */
public class ZmEventTracker {
    /** An event: on which page, what was done, from which control. */
    public static void trackEvent(int page, int action, int location) {
        ZoomLogEventTracking.eventTrack(page, action, location);
    }
}
