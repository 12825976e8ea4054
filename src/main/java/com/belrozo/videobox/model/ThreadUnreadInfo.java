package com.belrozo.videobox.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

/** What is unread in a thread when it is opened: mentions, messages marked unread, read time. */
public class ThreadUnreadInfo implements Serializable {
    @Nullable
    public List<String> mAtAllMsgIds;
    @Nullable
    public List<String> mAtMsgIds;
    @Nullable
    public List<String> mAtMeMsgIds;
    @Nullable
    public List<String> mMarkUnreadMsgs;
    public boolean autoOpenKeyboard;
    @Nullable
    public String deepLinkMessageId;
    public long readTime;
    public int unreadCount;
}
