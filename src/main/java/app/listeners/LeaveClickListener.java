/*
 * Click handler that calls showExitDialog on the AllOneActivity it holds, so that activity alone
 * decides what the dialog shows and does.
 */
package app.listeners;

import android.view.View;

import com.ralvovio.live.AllOneActivity;

public class LeaveClickListener implements View.OnClickListener {
    public final AllOneActivity activity;

    public LeaveClickListener(AllOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showExitDialog();
    }
}
