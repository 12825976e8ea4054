package us.zoom.sdk;

/** Stand-in for the meeting SDK (see ZoomSDK): where the meeting stands. */
public enum MeetingStatus {
    /**
     * The SDK has more states than these three, among them failed and disconnecting.
     */
    MEETING_STATUS_IDLE,
    MEETING_STATUS_CONNECTING,
    MEETING_STATUS_INMEETING
}
