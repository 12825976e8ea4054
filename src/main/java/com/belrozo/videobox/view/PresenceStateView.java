/*
 * Shows one contact's presence as an image with a matching description. setState and setDarkMode
 * only store values. Nothing changes on screen until refresh looks the contact up in the messenger
 * by jid and picks the image.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.videomeetings.R;

/** A contact's presence dot: online (green) or not (grey), read from the engine. */
public class PresenceStateView extends AppCompatImageView {
    @Nullable
    private ZmBuddyMetaInfo buddy;
    private boolean darkMode;

    public PresenceStateView(Context context) {
        this(context, null);
    }

    public PresenceStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The dot is drawn for a dark title bar. */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setState(@Nullable ZmBuddyMetaInfo buddy) {
        this.buddy = buddy;
    }

    /** Draws the contact's current presence (1 online, 2 away, 3 busy; 0 offline). */
    public void refresh() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // A missing messenger, a null buddy or an unknown jid all give null, which is drawn as
        // offline.
        ZoomBuddy zoomBuddy = messenger == null || buddy == null ? null : messenger.getBuddyWithJID(buddy.getJid());
        // Any presence other than 0 counts as online, so the view has only two looks.
        boolean online = zoomBuddy != null && zoomBuddy.getPresence() != 0;
        // darkMode changes only the offline image; the online image is the same in both modes.
        setImageResource(online ? R.drawable.zm_presence_online
                : darkMode ? R.drawable.zm_presence_offline_dark : R.drawable.zm_presence_offline);
        // The description uses the same test, so screen readers announce the state that is shown.
        setContentDescription(getResources().getString(online ? R.string.zm_lbl_presence_online
                : R.string.zm_lbl_presence_offline));
    }
}
