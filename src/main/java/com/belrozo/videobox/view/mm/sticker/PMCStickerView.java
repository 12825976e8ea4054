/*
 * Shows one popup bubble at a time. show first dismisses any bubble still up, then fills in the
 * title and message, appends an optional bottom view and anchors the popup to a view. The popup is
 * kept until dismiss, which also clears it, so isShowing then reports false.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** A bubble pointing at a view: a title, a message and the buttons of a bottom view. */
public class PMCStickerView {
    public enum StickerDirection {
        UP, DOWN
    }

    @NonNull
    private final Context context;
    @Nullable
    private PopupWindow popup;

    public PMCStickerView(@NonNull Context context) {
        this.context = context;
    }

    /** Shows the bubble below the anchor (UP: its arrow points up to it), or above it (DOWN). */
    public void show(@NonNull View anchor, int titleRes, int messageRes, @Nullable View bottomView,
            @NonNull StickerDirection direction) {
        dismiss();
        View content = LayoutInflater.from(context).inflate(R.layout.zm_pmc_sticker_view, null);
        ((TextView) content.findViewById(R.id.txtStickerTitle)).setText(titleRes);
        ((TextView) content.findViewById(R.id.txtStickerMessage)).setText(messageRes);
        if (bottomView != null) {
            // A view can have only one parent, so the bottom view is taken from where it sits
            // before it is added; adding it while still attached would throw.
            if (bottomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bottomView.getParent()).removeView(bottomView);
            }
            ((LinearLayout) content).addView(bottomView);
        }
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (direction == StickerDirection.UP) {
            // UP places the bubble directly under the anchor, aligned to the anchor's start edge.
            popup.showAsDropDown(anchor, 0, 0, Gravity.START);
        } else {
            // DOWN raises it from the spot under the anchor by twice the anchor's height. For a
            // 48-pixel anchor the y offset is -96, so the bubble's top sits 48 pixels above the
            // anchor's top.
            popup.showAsDropDown(anchor, 0, -anchor.getHeight() * 2, Gravity.START);
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
