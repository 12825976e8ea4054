/*
 * Stand-in for the client's native meeting engine's user list (JNI bridge): the users of the
 * meeting ConfMeeting keeps.
 */
package com.belrozo.videobox.confapp;

import androidx.annotation.Nullable;

public class CmmUserList {
    @Nullable
    public CmmUser getUserByUserId(@Nullable String userId) {
        for (CmmUser user : ConfMeeting.getInstance().getUsers()) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public int getUserCount() {
        return ConfMeeting.getInstance().getUsers().size();
    }
}
