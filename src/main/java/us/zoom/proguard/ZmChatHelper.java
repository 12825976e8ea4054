/*
 * Each method fetches the messenger afresh through ZoomMessengerHelper and answers null or false
 * when there is none.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.MMFileContentMgr;
import com.belrozo.videobox.ptapp.ZoomMessenger;

/** The chat's engine parts and settings that the client's screens ask for. */
public class ZmChatHelper {
    @Nullable
    public static MMFileContentMgr getFileContentMgr() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger == null ? null : messenger.getFileContentMgr();
    }

    /** Files are shared through the account's own share screen; off without a messenger. */
    public static boolean isCustomShareEnabled() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger != null && messenger.isCustomShareEnabled();
    }

    /** The account's restricted mode takes away the actions on files. */
    public static boolean isFileActionsDisabled() {
        // Without a messenger this is false, so file actions stay on here while
        // ZoomFeatureFlags.isSendFileEnabled, reading the same mode, reports false.
        return ZoomMessengerHelper.isRestrictedMode();
    }
}
