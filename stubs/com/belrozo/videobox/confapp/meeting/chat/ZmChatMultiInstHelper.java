/*
 * Stand-in for the client's native meeting engine's chat side (JNI bridge): who may moderate the
 * meeting's chat, from the meeting ConfMeeting keeps.
 */
package com.belrozo.videobox.confapp.meeting.chat;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.ConfMeeting;

public class ZmChatMultiInstHelper {
    private static final ZmChatMultiInstHelper instance = new ZmChatMultiInstHelper();

    @NonNull
    public static ZmChatMultiInstHelper getInstance() {
        return instance;
    }

    /** This user hosts the meeting (as host, co-host or a breakout room's moderator). */
    public boolean isHostCoHostBOModerator() {
        return ConfMeeting.getInstance().isHost();
    }
}
