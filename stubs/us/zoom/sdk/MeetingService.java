package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the meeting SDK (see ZoomSDK): joins meetings and tells its listeners of the
 * meeting's status. Joining opens the app's MeetingActivity subclass, the one its manifest
 * declares; the meeting is in progress once that screen has started.
 */
public class MeetingService {
    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 1;
    public static final int MEETING_ERROR_NO_MEETING_SCREEN = 2;

    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private final InMeetingService inMeetingService = new InMeetingService(this);
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;

    public void addListener(MeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    /** Joins the meeting and opens the meeting screen; answers MEETING_ERROR_SUCCESS or why not. */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params) {
        if (params.meetingNo == null || params.meetingNo.isEmpty()) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        Class<?> meetingScreen = meetingActivityOf(context);
        if (meetingScreen == null) {
            return MEETING_ERROR_NO_MEETING_SCREEN;
        }
        // The password is never checked here; the SDK rejects a wrong one.
        inMeetingService.start(params.displayName);
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        context.startActivity(new Intent(context, meetingScreen));
        return MEETING_ERROR_SUCCESS;
    }

    InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    /** The meeting screen has started: a meeting that was connecting is now in progress. */
    void onMeetingScreenStarted() {
        if (status == MeetingStatus.MEETING_STATUS_CONNECTING) {
            setStatus(MeetingStatus.MEETING_STATUS_INMEETING);
        }
    }

    void setStatus(MeetingStatus status) {
        this.status = status;
        for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
            // This always reports success and internal code 0, whereas the SDK passes the
            // failure's codes to listeners when a meeting fails.
            listener.onMeetingStatusChanged(status, MEETING_ERROR_SUCCESS, 0);
        }
    }

    private static Class<?> meetingActivityOf(Context context) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo activity : activities) {
                Class<?> type = context.getClassLoader().loadClass(activity.name);
                if (MeetingActivity.class.isAssignableFrom(type)) {
                    return type;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
        return null;
    }
}
