/*
 * Click handler that switches the meeting UI to the video-wall layout, doing nothing when the SDK
 * returns no ZoomUIService.
 */
package app.listeners;

import android.view.View;

import com.ralvovio.live.AllOneActivity;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomUIService;

public class VideoWallClickListener implements View.OnClickListener {
    public final AllOneActivity activity;

    public VideoWallClickListener(AllOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ZoomUIService zoomUIService = ZoomSDK.getInstance().getZoomUIService();
        if (zoomUIService != null) {
            zoomUIService.switchToVideoWall();
        }
    }
}
