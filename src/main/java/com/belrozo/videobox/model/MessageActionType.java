package com.belrozo.videobox.model;

import android.net.Uri;

import androidx.annotation.Nullable;

/** A chat app's message action ("zoommsg://sendmsg?..."): send a message, send an HTTP call, copy a text. */
public enum MessageActionType {
    SENDMSG("sendmsg"),
    SENDHTTPMSG("sendhttpmsg"),
    COPYMSG("copymsg");

    private final String host;

    MessageActionType(String host) {
        this.host = host;
    }

    /** The action the link names; null for none. */
    @Nullable
    public static MessageActionType parseType(@Nullable String message) {
        if (message == null) {
            return null;
        }
        String host = Uri.parse(message).getHost();
        for (MessageActionType type : values()) {
            if (type.host.equalsIgnoreCase(host)) {
                return type;
            }
        }
        return null;
    }
}
