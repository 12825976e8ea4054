/*
 * Copies a buddy's jid, screen name and robot flag once, at construction, and marks the item as
 * myself when its jid equals the given myself buddy's jid; the item keeps those values even if the
 * buddy changes later.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.ZoomBuddy;

/** A member of a chat, as its members grid shows it. */
public class MMBuddyItem {
    @NonNull
    public final String buddyJid;
    @NonNull
    private final String screenName;
    public final boolean isRobot;
    private final boolean mySelf;

    public MMBuddyItem(@NonNull ZoomBuddy buddy, @NonNull ZoomBuddy myself) {
        this.buddyJid = buddy.getJid();
        this.screenName = buddy.getScreenName();
        this.isRobot = buddy.isRobot();
        this.mySelf = buddy.getJid().equals(myself.getJid());
    }

    @NonNull
    public String getScreenName() {
        return screenName;
    }

    public boolean isMySelf() {
        return mySelf;
    }
}
