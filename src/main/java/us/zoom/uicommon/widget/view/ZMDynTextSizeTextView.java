package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/** A one-line text that shrinks its size to fit its width. */
public class ZMDynTextSizeTextView extends AppCompatTextView {
    /**
     * Shrinks text by AndroidX uniform autosizing with default size bounds, capped to one line so
     * text shrinks instead of wrapping; the two-argument constructor is the one XML inflation
     * uses.
     */
    public ZMDynTextSizeTextView(Context context) {
        this(context, null);
    }

    public ZMDynTextSizeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
