package us.zoom.sdk;

/** Stand-in for the meeting SDK (see ZoomSDK): what joining a meeting takes. */
public class JoinMeetingParams {
    public String meetingNo;
    public String password;
    public String displayName;
}
