package com.belrozo.videobox.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomBuddy;

import us.zoom.business.buddy.IBuddyExtendInfo;

/** What the chat screens keep of a contact, read once from the engine's contact. */
public class ZmBuddyMetaInfo {
    @NonNull
    private final String jid;
    private final boolean zoomRoomContact;
    private final boolean externalUser;
    @NonNull
    private final IBuddyExtendInfo buddyExtendInfo;

    private ZmBuddyMetaInfo(@NonNull String jid, boolean zoomRoomContact, boolean externalUser,
            @NonNull IBuddyExtendInfo buddyExtendInfo) {
        this.jid = jid;
        this.zoomRoomContact = zoomRoomContact;
        this.externalUser = externalUser;
        this.buddyExtendInfo = buddyExtendInfo;
    }

    @NonNull
    public static ZmBuddyMetaInfo fromZoomBuddy(@NonNull ZoomBuddy buddy) {
        return new ZmBuddyMetaInfo(buddy.getJid(), buddy.isZoomRoom(), buddy.isExternalUser(),
                new ZmBuddyExtendInfo(buddy.getPhoneNumber(), buddy.isRobot()));
    }

    @NonNull
    public String getJid() {
        return jid;
    }

    public boolean isZoomRoomContact() {
        return zoomRoomContact;
    }

    public boolean isExternalUser() {
        return externalUser;
    }

    @Nullable
    public IBuddyExtendInfo getBuddyExtendInfo() {
        return buddyExtendInfo;
    }
}
