/*
 * Forwards any click to AllOneActivity.toggleSpeaker; the clicked view itself is ignored.
 */
package app.listeners;

import android.view.View;

import com.ralvovio.live.AllOneActivity;

public class SpeakerClickListener implements View.OnClickListener {

    public final AllOneActivity activity;

    public SpeakerClickListener(AllOneActivity activity)
    {

        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleSpeaker();
    }
}
