package us.zoom.sdk;

/** Stand-in for the meeting SDK (see ZoomSDK): told of the meeting's status. */
public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);

    void onMeetingParameterNotification(MeetingParameter meetingParameter);
}
