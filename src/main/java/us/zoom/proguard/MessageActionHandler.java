/*
 * Single-method handler for a message dialog's clicks, with a static helper that forwards to an
 * instance.
 */
package us.zoom.proguard;

import android.content.DialogInterface;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.MMMessageItem;

/** A message dialog's handler, reached through DialogClickDispatcher type 1. */
public interface MessageActionHandler {
    void onDialogClick(@Nullable MMMessageItem item, @Nullable String text, @Nullable DialogInterface dialog, int which);

    /** Hands the dialog's click on to the handler. */
    static void onDialogClick(MessageActionHandler handler, @Nullable MMMessageItem item, @Nullable String text,
            @Nullable DialogInterface dialog, int which) {
        // A null handler makes this throw NullPointerException, and all arguments reach the
        // handler unchanged.
        handler.onDialogClick(item, text, dialog, which);
    }
}
