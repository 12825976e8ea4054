package com.belrozo.videobox.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

import us.zoom.business.buddy.IBuddyExtendInfo;

/** A contact's extended info: its phone number, for a phone call. */
public class ZmBuddyExtendInfo implements IBuddyExtendInfo, Serializable {
    @Nullable
    private final String phoneNumber;
    private final boolean robot;

    ZmBuddyExtendInfo(@Nullable String phoneNumber, boolean robot) {
        this.phoneNumber = phoneNumber;
        this.robot = robot;
    }

    public boolean isRobot() {
        return robot;
    }

    /** The phone number, for a call (the index picks among numbers: a contact here has one). */
    @Nullable
    @Override
    public String getNormalizedPhoneNumber(int index) {
        return index == 0 ? phoneNumber : null;
    }

    /** A person with a phone number can be called; a robot cannot. */
    @Override
    public boolean canMakePhoneCall() {
        return !robot && phoneNumber != null && !phoneNumber.isEmpty();
    }
}
