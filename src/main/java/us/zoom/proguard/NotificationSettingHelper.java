/*
 * Hands out the engine's notification settings manager, which may be null, straight from the
 * ZmPTApp singleton.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;

/** The client's way to the engine's notification settings. */
public class NotificationSettingHelper {
    @Nullable
    public static NotificationSettingMgr getNotificationSettingMgr() {
        return ZmPTApp.getInstance().getNotificationSettingMgr();
    }
}
