/*
 * Stores a target and two arguments at construction and, when a dialog item is clicked, casts them
 * to the types the chosen static handler expects and forwards them with the dialog and the clicked
 * index. Type 0 reaches the session-files menu handler, type 1 the message handler, and any other
 * value the file-action handler.
 */
package com.belrozo.videobox.view.mm;

import android.content.DialogInterface;

import us.zoom.proguard.DialogOption;
import us.zoom.proguard.FileActionHandler;
import us.zoom.proguard.MessageActionHandler;
import us.zoom.uicommon.adapter.ZMMenuAdapter;

// Routes a dialog click to the static handler selected by the action type.
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    public final int actionType;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int type = this.actionType;
        if (type == 0) {
            MMSessionFilesFragment.onFileMenuItemClicked((ZMMenuAdapter) this.target, (MMSessionFilesFragment) this.firstArg, (MMZoomFile) this.secondArg, dialogInterface, which);
        } else if (type != 1) {
            FileActionHandler.onDialogClick((FileActionHandler) this.target, (String) this.firstArg, (DialogOption) this.secondArg, dialogInterface, which);
        } else {
            MessageActionHandler.onDialogClick((MessageActionHandler) this.target, (MMMessageItem) this.firstArg, (String) this.secondArg, dialogInterface, which);
        }
    }

    public DialogClickDispatcher(Object target, Object firstArg, Object secondArg, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }
}
