package us.zoom.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the meeting SDK (see ZoomSDK): the meeting the user is in, its participants in the
 * order they came, and its video and audio. The user comes in by joining; the others come from
 * addParticipant, the stand-in's own call for tests and tries.
 */
public class InMeetingService {
    private final MeetingService meetingService;
    private final Map<Long, InMeetingUserInfo> users = new LinkedHashMap<>();
    private long nextUserId;
    private InMeetingVideoController videoController = new InMeetingVideoController(this);
    private InMeetingAudioController audioController = new InMeetingAudioController();

    InMeetingService(MeetingService meetingService) {
        this.meetingService = meetingService;
    }

    /** A new meeting with the user alone in it. */
    void start(String displayName) {
        users.clear();
        videoController = new InMeetingVideoController(this);
        audioController = new InMeetingAudioController();
        addParticipant(displayName, false);
    }

    /** Another participant comes into the meeting; answers the participant's id. */
    public long addParticipant(String userName, boolean sendingVideo) {
        long userId = ++nextUserId;
        users.put(userId, new InMeetingUserInfo(userId, userName, sendingVideo));
        return userId;
    }

    /** The participants' ids, the user's first; null outside a meeting. */
    public List<Long> getInMeetingUserList() {
        return meetingService.getMeetingStatus() == MeetingStatus.MEETING_STATUS_IDLE ? null : new ArrayList<>(users.keySet());
    }

    public InMeetingUserInfo getUserInfoById(long userId) {
        return users.get(userId);
    }

    public InMeetingVideoController getInMeetingVideoController() {
        return videoController;
    }

    public InMeetingAudioController getInMeetingAudioController() {
        return audioController;
    }

    /** The user leaves the meeting (end: ends it for all); the stand-in's meeting closes either way. */
    public void leaveCurrentMeeting(boolean end) {
        users.clear();
        audioController.disconnectAudio();
        meetingService.setStatus(MeetingStatus.MEETING_STATUS_IDLE);
    }
}
