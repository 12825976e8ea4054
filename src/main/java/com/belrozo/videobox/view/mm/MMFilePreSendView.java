/*
 * Builds its row in code rather than from a layout: a name text that takes the remaining width,
 * then a close icon at the end. setData stores the AppMessagePre and writes its label. The delete
 * icon reports that same object, together with this view, to the ClickListener.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.proguard.AppMessagePre;
import us.zoom.videomeetings.R;

/** A file about to be sent, in the attachment strip: its name and size, and a delete button. */
public class MMFilePreSendView extends LinearLayout {
    public interface ClickListener {
        void onDelete(@NonNull MMFilePreSendView view, @NonNull AppMessagePre data);
    }

    @NonNull
    private final TextView nameView;
    @NonNull
    private final ImageView deleteButton;
    @Nullable
    private ClickListener clickListener;
    @Nullable
    private AppMessagePre data;

    public MMFilePreSendView(@NonNull Context context) {
        this(context, null);
    }

    public MMFilePreSendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        nameView = new TextView(context);
        nameView.setId(R.id.txtFileName);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        deleteButton = new ImageView(context);
        deleteButton.setId(R.id.iv_delete);
        deleteButton.setImageResource(R.drawable.zm_ic_close);
        deleteButton.setContentDescription(context.getString(R.string.zm_btn_remove));
        // The tap is dropped until both a listener and data are set, so a view tapped before
        // setData reports nothing.
        deleteButton.setOnClickListener(v -> {
            if (clickListener != null && data != null) {
                clickListener.onDelete(this, data);
            }
        });
        addView(deleteButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIClickListener(@Nullable ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(@NonNull AppMessagePre data) {
        this.data = data;
        // A null name falls back to the path, and a size of 0 or less shows the label alone: a
        // null name with path "/sdcard/a.png" and size 0 gives just "/sdcard/a.png". A positive
        // size is added in brackets, in the platform's short file-size format.
        String name = data.getName() != null ? data.getName() : data.getPath();
        nameView.setText(data.getSize() > 0 ? name + " (" + Formatter.formatShortFileSize(getContext(), data.getSize()) + ")" : name);
    }
}
