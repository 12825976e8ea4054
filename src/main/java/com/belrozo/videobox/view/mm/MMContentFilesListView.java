/*
 * Only a holder for the FileMenuItem type; the private constructor keeps it from being
 * instantiated.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.uicommon.model.ZMSimpleMenuItem;

/** The content files' menu entries, which the session files screen offers on a file. */
public final class MMContentFilesListView {
    private MMContentFilesListView() {
    }

    /** One action on a file (1 delete, 5 share, 6 copy a whiteboard's link), for the file with webFileId. */
    public static class FileMenuItem extends ZMSimpleMenuItem {
        @Nullable
        public String webFileId;

        public FileMenuItem(@NonNull String label, int action) {
            // The parent takes the action before the label, the reverse of this constructor's
            // order; webFileId stays null until the caller sets it.
            super(action, label);
        }
    }
}
