/*
 * A mutable bean whose fields start as null, zero and false until they are set; because it is
 * Serializable it can travel in an Intent extra or a Bundle between screens.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * A message to jump to (from search, a reminder or a link): its session, id and server time, and
 * for a reply its thread.
 */
public class MMContentMessageAnchorInfo implements Serializable {
    @Nullable
    private String sessionId;
    @Nullable
    private String msgGuid;
    /**
     * Left at 0 when never set; the getter returns it as it is, with no check.
     */
    private long serverTime;
    @Nullable
    private String threadId;
    private boolean comment;

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(@Nullable String sessionId) {
        this.sessionId = sessionId;
    }

    @Nullable
    public String getMsgGuid() {
        return msgGuid;
    }

    public void setMsgGuid(@Nullable String msgGuid) {
        this.msgGuid = msgGuid;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    @Nullable
    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(@Nullable String threadId) {
        this.threadId = threadId;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }
}
