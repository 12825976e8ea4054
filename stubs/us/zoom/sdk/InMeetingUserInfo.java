/*
 * Holds a participant's id, name and video-sending flag, all set once when InMeetingService adds
 * the participant; none of them changes afterwards in this stub.
 */
package us.zoom.sdk;

/** Stand-in for the meeting SDK (see ZoomSDK): a participant of the meeting. */
public class InMeetingUserInfo {
    /** Whether the participant sends video. */
    public static class VideoStatus {
        private final boolean sending;

        VideoStatus(boolean sending) {
            this.sending = sending;
        }

        public boolean isSending() {
            return sending;
        }
    }

    private final long userId;
    private final String userName;
    private final VideoStatus videoStatus;

    InMeetingUserInfo(long userId, String userName, boolean sendingVideo) {
        this.userId = userId;
        this.userName = userName;
        this.videoStatus = new VideoStatus(sendingVideo);
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public VideoStatus getVideoStatus() {
        return videoStatus;
    }
}
