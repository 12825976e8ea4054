/*
 * Shows a loading bar over the window's decor view, pushed down by a fixed top offset. The bar is
 * inflated once in the constructor. show attaches it only when it has no parent, and dismiss
 * removes it from whatever holds it. Both calls are therefore harmless to repeat.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/** The bar that tells, below the meeting's top bar, that the immersive scene is loading. */
public class ZmImmersiveDownloadBar {
    @NonNull
    private final View mBar;
    private final int mTopOffset;

    public ZmImmersiveDownloadBar(@NonNull ZMActivity activity, int topOffset) {
        // Inflated with no parent, so the layout's root params are dropped. show supplies
        // FrameLayout params instead.
        mBar = activity.getLayoutInflater().inflate(R.layout.zm_immersive_download_bar, null, false);
        mTopOffset = topOffset;
    }

    /** Shows the bar at the top of the window's decor view, below the offset. */
    public void show(@NonNull View decorView) {
        // A decor view that isn't a ViewGroup, or a bar already attached, makes the call do
        // nothing. A second show therefore never adds the bar twice.
        if (!(decorView instanceof ViewGroup) || mBar.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // With a 120-pixel offset, the bar's top edge sits 120 pixels below the decor's top.
        params.topMargin = mTopOffset;
        ((ViewGroup) decorView).addView(mBar, params);
    }

    public void dismiss() {
        // A bar that is not shown has no parent, so dismiss does nothing.
        ViewGroup parent = (ViewGroup) mBar.getParent();
        if (parent != null) {
            parent.removeView(mBar);
        }
    }
}
