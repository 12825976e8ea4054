/*
 * Click handler for logout that opens LoginActivity and then finishes the MainActivity, so Back
 * does not return to the main screen.
 */
package app.listeners;

import android.view.View;

import com.ralvovio.live.LoginActivity;
import com.ralvovio.live.MainActivity;

public class LogoutClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public LogoutClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.navigateTo(activity, LoginActivity.class);
        activity.finish();
    }
}
