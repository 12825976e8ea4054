/*
 * Click handler that reloads the schedule by calling loadSchedule on the MainActivity it holds.
 */
package app.listeners;

import android.view.View;

import com.ralvovio.live.MainActivity;

public class MainRefreshClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public MainRefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.loadSchedule();
    }
}
