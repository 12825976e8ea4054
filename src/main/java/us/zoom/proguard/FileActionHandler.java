/*
 * A single-method callback for file dialogs. The static onDialogClick only forwards its arguments
 * to the handler it is given, so callers can dispatch through one shared entry point.
 */
package us.zoom.proguard;

import android.content.DialogInterface;

import androidx.annotation.Nullable;

/** A file dialog's handler, reached through DialogClickDispatcher (its types other than 0 and 1). */
public interface FileActionHandler {
    void onDialogClick(@Nullable String text, @Nullable DialogOption option, @Nullable DialogInterface dialog, int which);

    /** Hands the dialog's click on to the handler. */
    static void onDialogClick(FileActionHandler handler, @Nullable String text, @Nullable DialogOption option,
            @Nullable DialogInterface dialog, int which) {
        handler.onDialogClick(text, option, dialog, which);
    }
}
