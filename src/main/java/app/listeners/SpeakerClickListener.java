package app.listeners;

import android.view.View;

import com.ralvovio.live.AllOneActivity;

public class SecondaryClickListener implements View.OnClickListener {

    public final AllOneActivity activity;

    public SecondaryClickListener(AllOneActivity activity)
    {

        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleSpeaker();
    }
}
