package us.zoom.sdk;

/** Stand-in for the meeting SDK (see ZoomSDK): which participant's video is pinned. */
public class InMeetingVideoController {
    private final InMeetingService meeting;
    private long pinnedUser;

    InMeetingVideoController(InMeetingService meeting) {
        this.meeting = meeting;
    }

    /** Pins (on) or unpins the participant's video; an id that is not in the meeting pins none. */
    public void pinVideo(boolean on, long userId) {
        // Returns nothing, unlike the SDK's pinVideo, which returns a MobileRTCSDKError.
        pinnedUser = on && meeting.getUserInfoById(userId) != null ? userId : 0;
    }

    /** The pinned participant, 0 for none. */
    public long getPinnedUser() {
        return pinnedUser;
    }
}
