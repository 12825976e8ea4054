/*
 * Stand-in for the client's native meeting engine's instance manager (JNI bridge): the conference
 * instance and context of the meeting ConfMeeting keeps, and its team chat check-in.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMeeting;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;

public class ConfInstManager {
    private static final ConfInstManager instance = new ConfInstManager();
    private final IDefaultConfInst confInst = new IDefaultConfInst();
    private final IDefaultConfContext confContext = new IDefaultConfContext();

    @NonNull
    public static ConfInstManager getInstance() {
        return instance;
    }

    @NonNull
    public IDefaultConfInst getDefaultConfInst() {
        return confInst;
    }

    /** The meeting's context; null outside a meeting. */
    @Nullable
    public IDefaultConfContext getDefaultConfContext() {
        return ConfMeeting.getInstance().isConfConnected() ? confContext : null;
    }

    /** Whether this user belongs to the meeting's team chat, as the check-in answered. */
    public void setPmcBelongTo(boolean belongTo) {
        ConfMeeting.getInstance().setPmcBelongTo(belongTo);
    }

    /** The meeting's team chat group, as the check-in answered. */
    public void setPmcGroupId(@Nullable String groupId) {
        ConfMeeting.getInstance().setPmcGroupId(groupId);
    }
}
