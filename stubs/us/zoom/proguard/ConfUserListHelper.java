/*
 * Stand-in for the client's native meeting engine's user list access (JNI bridge): the users of
 * the meeting ConfMeeting keeps; none outside a meeting.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMeeting;

public class ConfUserListHelper {
    @Nullable
    public static CmmUserList getUserList() {
        return ConfMeeting.getInstance().isConfConnected() ? new CmmUserList() : null;
    }
}
