/*
 * Click handler that opens the change-password screen by asking the MainActivity it was built with
 * to navigate there, keeping no other state.
 */
package app.listeners;

import android.view.View;

import com.ralvovio.live.ChangePasswordActivity;
import com.ralvovio.live.MainActivity;

public class ChangePasswordClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public ChangePasswordClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.navigateTo(activity, ChangePasswordActivity.class);
    }
}
