/*
 * Asks the file content manager for the file by its web id and hands the returned object straight
 * to destroyFileObject, keeping only whether it was found.
 */
package us.zoom.proguard;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.MMFileContentMgr;
import com.belrozo.videobox.ptapp.ZoomFile;

/** Whether a chat's file can be opened here: a screen to open it in, and the engine still has it. */
public class FileAccessChecker {
    public static boolean canOpen(@Nullable Activity activity, @Nullable String webFileId) {
        MMFileContentMgr mgr = ZmChatHelper.getFileContentMgr();
        // Without an activity or a content manager the answer is always false.
        if (activity == null || mgr == null) {
            return false;
        }
        ZoomFile file = mgr.getFileWithWebFileID(webFileId);
        mgr.destroyFileObject(file);
        return file != null;
    }
}
