/*
 * The answer depends only on the account's option, not on which chat; a null session id or no
 * messenger gives false.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomMessenger;

/** End-to-end encrypted chats: the account's option 2 makes every chat one. */
public class E2EChatUtils {
    public static boolean isE2EChat(@Nullable String sessionId) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return sessionId != null && messenger != null && messenger.e2eGetMyOption() == 2;
    }
}
