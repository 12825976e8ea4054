package com.belrozo.videobox.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomBuddy;

import java.io.Serializable;

import us.zoom.business.buddy.IBuddyExtendInfo;

/** What the chat screens keep of a contact, read once from the engine's contact. */
public class ZmBuddyMetaInfo implements Serializable {
    /** getContactType's kind for a chat app's robot; 0 is a person. */
    public static final int CONTACT_TYPE_ROBOT = 1073741824;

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

    public int getContactType() {
        return buddyExtendInfo instanceof ZmBuddyExtendInfo && ((ZmBuddyExtendInfo) buddyExtendInfo).isRobot()
                ? CONTACT_TYPE_ROBOT : 0;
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
