package us.zoom.sdk;

/** Stand-in for the meeting SDK (see ZoomSDK): the meeting settings; gallery view is allowed. */
public class MeetingSettingsHelper {
    public boolean isGalleryVideoViewDisabled() {
        return false;
    }
}
