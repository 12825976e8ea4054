/*
 * Stand-in for the client engine's contact object (JNI bridge): a contact the in-memory messenger
 * holds.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomBuddy {
    @NonNull
    private final String jid;
    @NonNull
    private final String screenName;
    private final boolean robot;
    boolean blockedByIB;

    private boolean zoomRoom;
    private boolean externalUser;
    @Nullable
    private String phoneNumber;
    @Nullable
    private String localPicturePath;
    /** 0 active, 1 deactivated, 2 deleted. */
    private int accountStatus;

    ZoomBuddy(@NonNull String jid, @NonNull String screenName, boolean robot) {
        this.jid = jid;
        this.screenName = screenName;
        this.robot = robot;
    }

    @NonNull
    public String getJid() {
        return jid;
    }

    @NonNull
    public String getScreenName() {
        return screenName;
    }

    public boolean isRobot() {
        return robot;
    }

    /** An information barrier keeps me from chatting with this contact. */
    public boolean isIMBlockedByIB() {
        return blockedByIB;
    }

    /** A conference room's contact. */
    public boolean isZoomRoom() {
        return zoomRoom;
    }

    /** A contact from outside my account. */
    public boolean isExternalUser() {
        return externalUser;
    }

    /** The contact's phone number, for a phone call; null when it has none. */
    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The contact's avatar file, once the engine has downloaded it; null before. */
    @Nullable
    public String getLocalPicturePath() {
        return localPicturePath;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    /** As the server would: 0 active, 1 deactivated, 2 deleted. */
    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    /** A contact from outside my account. */
    public boolean isExternalContact() {
        return externalUser;
    }

    /** I can chat with the contact: it is active and no barrier stands between us. */
    public boolean isContactCanChat() {
        return accountStatus == 0 && !blockedByIB;
    }

    /** Presence is not reported here: offline (0), without a status (0). */
    public int getPresence() {
        return 0;
    }

    public int getPresenceStatus() {
        return 0;
    }

    /** As the server would: what kind of contact this is and its phone number. */
    public void setContactInfo(boolean zoomRoom, boolean externalUser, @Nullable String phoneNumber) {
        this.zoomRoom = zoomRoom;
        this.externalUser = externalUser;
        this.phoneNumber = phoneNumber;
    }

    /** As the engine would once it has downloaded the contact's avatar. */
    public void setLocalPicturePath(@Nullable String localPicturePath) {
        this.localPicturePath = localPicturePath;
    }
}
