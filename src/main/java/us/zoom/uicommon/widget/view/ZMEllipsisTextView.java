/*
 * Only forces a single line; the ellipsize mode is not set here, so it comes from XML attributes
 * or a caller's setEllipsize.
 */
package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** A one-line title that ellipsizes where it is told (end, or middle for long names). */
public class ZMEllipsisTextView extends AppCompatTextView {
    public ZMEllipsisTextView(Context context) {
        this(context, null);
    }

    public ZMEllipsisTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }
}
