/*
 * Joins the Zoom meeting of a tapped schedule item through the Zoom SDK's meeting service. It is
 * the ZoomHostListener that UpcomingAdapter calls from a row's join button, and it takes the
 * meeting number and password from the item and the display name from the saved user data.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;

import com.ralvovio.live.MainActivity;

import adapter.UpcomingAdapter;
import model.Schedule;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

public class JoinMeetingListener implements UpcomingAdapter.ZoomHostListener {
    public final MainActivity activity;
    public JoinMeetingListener(MainActivity activity) {
          this.activity = activity;
    }

    @Override
    public void joinMeeting(Schedule item) {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        // Without a service nothing joins, selectedItem is left unchanged, and the user sees a
        // long toast.
        if (meetingService == null) {
            Toast.makeText(activity, "The meeting service is not ready", Toast.LENGTH_LONG).show();
            return;
        }
        MainActivity.selectedItem = item;
        JoinMeetingParams params = new JoinMeetingParams();
        params.meetingNo = item.getMeetingId();
        params.password = item.getMeetingPassword();
        // Empty when the "UserData" preferences hold no "name".
        params.displayName = activity.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("name", "");
        meetingService.joinMeetingWithParams(activity, params);
    }
}
