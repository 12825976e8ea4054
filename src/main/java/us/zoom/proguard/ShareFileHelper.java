/*
 * Passes a web file id and the target session ids to the file content manager, then reports the
 * outcome in a short toast.
 */
package us.zoom.proguard;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ptapp.MMFileContentMgr;

import java.util.List;

import us.zoom.videomeetings.R;

/** Shares a chat's file into the chats the user picked, through the engine. */
public class ShareFileHelper {
    /**
     * The fragment manager, the note, the source session, the extra and the request code are
     * accepted and not acted on: the engine shares at once, and a toast tells the outcome.
     */
    public static void shareToSessions(@Nullable FragmentManager fm, @NonNull List<String> sessionIds,
            @NonNull String webFileId, @Nullable String note, @Nullable String fromSessionId,
            @Nullable Object extra, @Nullable Fragment caller, int requestCode) {
        // A null manager counts as a failed share, so the user sees the error toast instead of
        // nothing.
        MMFileContentMgr mgr = ZmChatHelper.getFileContentMgr();
        boolean shared = mgr != null && mgr.shareFileToSessions(webFileId, sessionIds);
        // The caller is needed only to resolve the strings. With no caller, or a detached one, no
        // toast shows, though the share has already run.
        if (caller != null && caller.getContext() != null) {
            ToastUtils.show(caller.getString(shared ? R.string.zm_msg_file_shared_212554
                    : R.string.zm_msg_error_message_unknown_error_212554), Toast.LENGTH_SHORT);
        }
    }
}
