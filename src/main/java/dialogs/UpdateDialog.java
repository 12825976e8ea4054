/*
 * Holds the dialog together with the context and listener that UpdateDialogClickListener reads.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;

import callback.UpdateListener;

/** Holds the dialog that asks the user to update the app; the screen that shows it builds it. */
public class UpdateDialog {
    /**
     * Not final and not set by the constructor: it must be assigned before the update button is
     * clicked.
     */
    public Dialog dialog;
    public final Context context;
    public final UpdateListener listener;

    public UpdateDialog(Context context, UpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
