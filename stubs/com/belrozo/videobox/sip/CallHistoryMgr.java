/*
 * Stand-in for the phone engine's call history (JNI bridge): the calls, in memory, by the id of
 * the chat message that tells of each.
 */
package com.belrozo.videobox.sip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class CallHistoryMgr {
    private final Map<String, CallHistory> calls = new LinkedHashMap<>();

    @Nullable
    public CallHistory getCallHistory(@Nullable String id) {
        return id == null ? null : calls.get(id);
    }

    /** As the phone server would: a call to that number, told of by the message with that id. */
    @NonNull
    public CallHistory addCallHistory(@NonNull String id, @Nullable String number) {
        CallHistory call = new CallHistory(id, number);
        calls.put(id, call);
        return call;
    }
}
