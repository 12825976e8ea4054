package us.zoom.sdk;

/** Stand-in for the meeting SDK (see ZoomSDK): the meeting screen's view mode. */
public class ZoomUIService {
    private boolean videoWall;

    public void switchToActiveSpeaker() {
        videoWall = false;
    }

    public void switchToVideoWall() {
        videoWall = true;
    }

    /** Whether the meeting shows the video wall (else the active speaker). */
    public boolean isVideoWall() {
        return videoWall;
    }
}
