/*
 * Handles the update tap: dismisses the stored dialog, then opens the store page for this package.
 */
package dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** The update button: closes the dialog and opens the app's store page. */
public class UpdateDialogClickListener implements View.OnClickListener {
    public final UpdateDialog updateDialog;

    public UpdateDialogClickListener(UpdateDialog updateDialog) {
        this.updateDialog = updateDialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first; if dialog was never assigned this throws before any intent is started.
        updateDialog.dialog.dismiss();
        String packageName = updateDialog.context.getPackageName();
        updateDialog.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
