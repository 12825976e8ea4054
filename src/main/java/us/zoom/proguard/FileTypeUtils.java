/*
 * Checks a file against the account's blocked-extension list, tells the user when it is refused,
 * and sorts names into video or unknown by suffix. checkFileAllowed reduces a path to its name and
 * passes the session id as receiver to checkFileTypeAllowed. That method calls isFileTypeAllowed
 * and shows the toast. The two size messages go through MessageDialogUtils.
 */
package us.zoom.proguard;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomMessenger;

import java.util.Locale;

/** The account's file-type policy, for what may be sent. */
public class FileTypeUtils {
    /**
     * False when the account blocks the file's extension (fileName is a name or only its
     * extension, ".mp4"). The policy is the account's, the same for every receiver (toJid); without
     * a messenger nothing may be sent.
     */
    public static boolean isFileTypeAllowed(@Nullable Context context, @NonNull String fileName,
            @Nullable String toJid) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger == null) {
            return false;
        }
        int dot = fileName.lastIndexOf('.');
        // Takes the text after the last dot, lower-cased. "Clip.MP4" and ".mp4" give "mp4",
        // "a.tar.gz" gives "gz", and a name without a dot is looked up as the empty extension.
        String extension = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        return !messenger.getBlockedFileExtensions().contains(extension);
    }

    public static final int FILE_TYPE_UNKNOWN = 0;
    public static final int FILE_TYPE_VIDEO = 1;

    /** The kind of file its name tells: a video (.mp4, .mov, .3gp, .mkv, .webm) or unknown. */
    public static int getFileType(@Nullable String fileName) {
        if (fileName == null) {
            return FILE_TYPE_UNKNOWN;
        }
        String name = fileName.toLowerCase(Locale.ROOT);
        // Matching is on the lower-cased name, so "CLIP.MOV" is a video; a name with no known
        // suffix is unknown.
        for (String extension : new String[]{".mp4", ".mov", ".3gp", ".mkv", ".webm"}) {
            if (name.endsWith(extension)) {
                return FILE_TYPE_VIDEO;
            }
        }
        return FILE_TYPE_UNKNOWN;
    }

    public static boolean isVideoType(int fileType) {
        return fileType == FILE_TYPE_VIDEO;
    }

    /** The file's type is allowed for the chat; else the user is told. */
    public static boolean checkFileAllowed(@Nullable android.app.Activity activity, @Nullable String sessionId,
            @Nullable String path, boolean isImage) {
        // A null path is allowed; with no messenger the check fails and the toast shows.
        return path == null || checkFileTypeAllowed(activity, new java.io.File(path).getName(), sessionId);
    }

    public static boolean checkFileTypeAllowed(@Nullable android.app.Activity activity, @Nullable String fileName,
            @Nullable String toJid) {
        // A null name is allowed without asking the messenger.
        if (fileName == null || isFileTypeAllowed(activity, fileName, toJid)) {
            return true;
        }
        // The toast is shown whatever the activity is, since the activity plays no part in it
        // here.
        ToastUtils.show(us.zoom.videomeetings.R.string.zm_msg_file_format_not_support_sending_title_151901, Toast.LENGTH_LONG);
        return false;
    }

    public static void showFileTooLarge(@Nullable android.app.Activity activity) {
        // With no activity, the message text is null.
        MessageDialogUtils.showMessage(activity, null, activity == null ? null
                : activity.getString(us.zoom.videomeetings.R.string.zm_msg_file_too_large));
    }

    public static void showExternalFileTooLarge(@Nullable android.app.Activity activity) {
        MessageDialogUtils.showMessage(activity, null, activity == null ? null
                : activity.getString(us.zoom.videomeetings.R.string.zm_msg_file_too_large_external));
    }
}
