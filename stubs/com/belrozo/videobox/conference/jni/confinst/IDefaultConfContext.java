/*
 * Stand-in for the client's native meeting engine's conference context (JNI bridge): what kind of
 * meeting ConfMeeting keeps, and who this user is in it.
 */
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMeeting;
import com.belrozo.videobox.ptapp.ZmPTApp;

public class IDefaultConfContext {
    public boolean isWebinar() {
        return ConfMeeting.getInstance().isWebinar();
    }

    /** The account this user is signed in with (the messenger's). */
    @Nullable
    public String getConfUserAccountId() {
        return ZmPTApp.getInstance().getZoomMessenger().getMyself().getJid();
    }
}
