/*
 * Builds its two children in code, with no layout file: a text that takes the free width and a
 * close button. Closing only sets the panel GONE and then notifies the listener; nothing here
 * shows it again, so callers set it VISIBLE themselves.
 */
package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** A hint panel: a text and a close button that hides the panel and tells the visibility listener. */
public class ZMAlertView extends LinearLayout {
    /** Told when the user closes the panel. */
    public interface VisibilityListener {
        void onDismiss();
    }

    @NonNull
    private final TextView text;
    @Nullable
    private VisibilityListener listener;

    public ZMAlertView(Context context) {
        this(context, null);
    }

    public ZMAlertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        text = new TextView(context);
        // The ids let findViewById reach the children even though they are built in code.
        text.setId(R.id.txtAlertText);
        // Zero width with weight 1 gives the text all the width the button leaves, so long text
        // wraps instead of pushing the button off.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageButton close = new ImageButton(context);
        close.setId(R.id.btnAlertClose);
        close.setImageResource(R.drawable.zm_ic_close);
        close.setContentDescription(context.getString(R.string.zm_btn_close));
        close.setOnClickListener(v -> {
            // Hidden first, so the listener sees the panel already gone; a null listener is
            // allowed.
            setVisibility(GONE);
            if (listener != null) {
                listener.onDismiss();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(@Nullable CharSequence content) {
        text.setText(content);
    }

    public void setMovementMethod(@Nullable MovementMethod movementMethod) {
        text.setMovementMethod(movementMethod);
    }

    public void setVisibilityListener(@Nullable VisibilityListener listener) {
        this.listener = listener;
    }
}
