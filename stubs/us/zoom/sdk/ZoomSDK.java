package us.zoom.sdk;

import android.content.Context;

/**
 * Stand-in for the meeting SDK's engine, which can't be had here: only the members the app calls.
 * It keeps a meeting's real state in memory (the participants, who sends video, the pinned user,
 * the audio and the loud speaker, the view mode) and reports the meeting's status to listeners;
 * it renders no video and reaches no meeting server. Initialising takes a key and a secret.
 */
public class ZoomSDK {
    public static final int ZOOM_ERROR_SUCCESS = 0;
    public static final int ZOOM_ERROR_INVALID_ARGUMENTS = 1;

    private static ZoomSDK instance;

    private boolean initialized;
    private MeetingService meetingService;
    private ZoomUIService zoomUIService;
    private MeetingSettingsHelper meetingSettingsHelper;

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
            instance.uninitialize();
        }
        return instance;
    }

    /** Initialises the SDK and tells the listener the result. */
    public void initialize(Context context, String appKey, String appSecret, ZoomSDKInitializeListener listener) {
        // This only checks that the key and secret are not empty and calls the listener before
        // returning, whereas the SDK authenticates asynchronously and reports the result later.
        initialized = appKey != null && !appKey.isEmpty() && appSecret != null && !appSecret.isEmpty();
        listener.onZoomSDKInitializeResult(initialized ? ZOOM_ERROR_SUCCESS : ZOOM_ERROR_INVALID_ARGUMENTS, 0);
    }

    /** Drops the SDK's state: no meeting, no listeners, not initialised. */
    public void uninitialize() {
        initialized = false;
        meetingService = new MeetingService();
        zoomUIService = new ZoomUIService();
        meetingSettingsHelper = new MeetingSettingsHelper();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The meeting service; null until initialised. */
    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }

    /** The meeting the user is in; null until initialised. */
    public InMeetingService getInMeetingService() {
        return initialized ? meetingService.getInMeetingService() : null;
    }

    public ZoomUIService getZoomUIService() {
        return zoomUIService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }
}
