/*
 * Stand-in for the client's native meeting engine's conference instance (JNI bridge): the meeting
 * ConfMeeting keeps.
 */
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMeeting;

public class IDefaultConfInst {
    public boolean isConfConnected() {
        return ConfMeeting.getInstance().isConfConnected();
    }

    @Nullable
    public String getMeetingTopic() {
        return ConfMeeting.getInstance().getMeetingTopic();
    }

    /** This user's chat is moderated by a DLP policy. */
    public boolean isMyDlpEnabled() {
        return ConfMeeting.getInstance().isMyDlpEnabled();
    }
}
