package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

/** A message as the client's lists show it: its chat, sender, text and display state. */
public class MMMessageItem {
    @Nullable
    public String sessionId;
    @Nullable
    public String messageId;
    public long serverSideTime;
    @Nullable
    public String fromJid;
    @Nullable
    public String fromScreenName;
    @Nullable
    public CharSequence message;
    @Nullable
    public String giphyId;
    public boolean hasPreview;
    @Nullable
    public String previewPath;
    public boolean isStarred;
    public boolean isRead;
    /** The row plays the sound animation. */
    public boolean soundAnimating;
    public boolean isReminderItem;
    public boolean isShownInReminders;
}
