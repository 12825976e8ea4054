/*
 * Click handler that switches the meeting UI to the active-speaker view, then moves the video pin
 * to the next participant who is sending video. It builds the list of sending users on every click
 * from the meeting's current user list, so the rotation follows who is sending at that moment.
 */
package app.listeners;

import android.view.View;

import com.ralvovio.live.AllOneActivity;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingVideoController;
import us.zoom.sdk.ZoomSDK;

public class PinNextSpeakerListener implements View.OnClickListener {
    public final AllOneActivity activity;

    public PinNextSpeakerListener(AllOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        // The switch to active speaker happens even when no in-meeting service is available.
        ZoomSDK.getInstance().getZoomUIService().switchToActiveSpeaker();
        if (inMeetingService != null) {
            List<Long> userIds = inMeetingService.getInMeetingUserList();
            List<Long> sendingUsers = new ArrayList<>();
            for (Long userId : userIds) {
                // Only users whose video status reports isSending are candidates for the pin.
                if (inMeetingService.getUserInfoById(userId).getVideoStatus().isSending()) {
                    sendingUsers.add(userId);
                }
            }
            InMeetingVideoController videoController = inMeetingService.getInMeetingVideoController();
            if (videoController != null && !sendingUsers.isEmpty()) {
                // Pins the next user sending video, wrapping around to the first
                int next = sendingUsers.indexOf(videoController.getPinnedUser()) + 1;
                videoController.pinVideo(true, sendingUsers.get(next == sendingUsers.size() ? 0 : next));
            }
        }
    }
}
