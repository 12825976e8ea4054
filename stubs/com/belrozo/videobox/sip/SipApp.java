/*
 * Stand-in for the client engine's phone part (JNI bridge): it holds the call history; no calls
 * are placed here.
 */
package com.belrozo.videobox.sip;

import androidx.annotation.NonNull;

public class SipApp {
    private final CallHistoryMgr callHistoryMgr = new CallHistoryMgr();

    @NonNull
    public CallHistoryMgr getCallHistoryMgr() {
        return callHistoryMgr;
    }
}
