/*
 * Stand-in for the phone engine's call history record (JNI bridge): the call a chat message tells
 * of, with the number it was made to.
 */
package com.belrozo.videobox.sip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CallHistory {
    @NonNull
    private final String id;
    @Nullable
    private final String number;

    CallHistory(@NonNull String id, @Nullable String number) {
        this.id = id;
        this.number = number;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getNumber() {
        return number;
    }
}
