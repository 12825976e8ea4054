/*
 * Builds a clickable row that holds one hint label and has no input field of its own.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** A search field's look: its hint; a tap opens the search screen that the owner names. */
public class ZMSearchBar extends LinearLayout {
    public ZMSearchBar(Context context) {
        this(context, null);
    }

    public ZMSearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Clickable, so taps on the whole bar go to the OnClickListener its owner sets.
        setClickable(true);
        // A plain TextView with no style set here; it is the bar's only child.
        TextView hint = new TextView(context);
        hint.setText(R.string.zm_lbl_search_hint);
        addView(hint);
    }
}
