package com.belrozo.videobox.model;

import androidx.annotation.Nullable;

import us.zoom.business.buddy.IBuddyExtendInfo;

/** A contact's extended info: its phone number, for a phone call. */
public class ZmBuddyExtendInfo implements IBuddyExtendInfo {
    @Nullable
    private final String phoneNumber;
    private final boolean robot;

    ZmBuddyExtendInfo(@Nullable String phoneNumber, boolean robot) {
        this.phoneNumber = phoneNumber;
        this.robot = robot;
    }

    /** A person with a phone number can be called; a robot cannot. */
    @Override
    public boolean canMakePhoneCall() {
        return !robot && phoneNumber != null && !phoneNumber.isEmpty();
    }
}
