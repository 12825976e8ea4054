package us.zoom.sdk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the meeting SDK (see ZoomSDK): the meeting screen that an app subclasses. It shows
 * the subclass's layout (the stand-in renders no video), full screen when asked, and tells the
 * meeting service once it has started.
 */
public abstract class MeetingActivity extends AppCompatActivity {

    public abstract int getLayout();

    public boolean isAlwaysFullScreen() {
        return false;
    }

    public boolean isSensorOrientationEnabled() {
        return true;
    }

    /** Closes the SDK's tips over the meeting; the stand-in shows none. */
    public void dismissAllTips() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAlwaysFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (!isSensorOrientationEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        setContentView(getLayout());
    }

    @Override
    protected void onStart() {
        super.onStart();
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService != null) {
            meetingService.onMeetingScreenStarted();
        }
    }
}
