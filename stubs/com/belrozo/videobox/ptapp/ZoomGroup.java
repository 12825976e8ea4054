/*
 * Stand-in for the client engine's group object (JNI bridge): a group chat or a channel of the
 * in-memory messenger, with its members in the order they joined and a channel's meeting.
 */
package com.belrozo.videobox.ptapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ZoomGroup {
    @NonNull
    private final ZoomMessenger messenger;
    @NonNull
    private final String groupId;
    @NonNull
    String groupName;
    @NonNull
    private final String ownerJid;
    @NonNull
    String groupDesc = "";
    @NonNull
    String classificationId = "";
    /** A group chat (a multi-user chat); a channel is not. */
    boolean muc = true;
    @NonNull
    final List<String> memberJids = new ArrayList<>();
    /** A persistent meeting's chat (a team chat of a meeting). */
    boolean pmcGroup;
    boolean pmcSysMsgInserted;
    @Nullable
    private us.zoom.proguard.PersistentMeetingInfo persistentMeeting;

    ZoomGroup(@NonNull ZoomMessenger messenger, @NonNull String groupId, @NonNull String groupName,
            @NonNull String ownerJid) {
        this.messenger = messenger;
        this.groupId = groupId;
        this.groupName = groupName;
        this.ownerJid = ownerJid;
    }

    @NonNull
    public String getGroupID() {
        return groupId;
    }

    @NonNull
    public String getGroupName() {
        return groupName;
    }

    @NonNull
    public String getGroupOwner() {
        return ownerJid;
    }

    /** A channel (a room), not a group chat. */
    public boolean isRoom() {
        return !muc;
    }

    /** Whether I may change the members: I own the group. */
    public boolean isGroupOperatorable() {
        return ownerJid.equals(messenger.getMyself().getJid());
    }

    public int getBuddyCount() {
        return memberJids.size();
    }

    @Nullable
    public ZoomBuddy getBuddyAt(int index) {
        if (index < 0 || index >= memberJids.size()) {
            return null;
        }
        return messenger.getBuddyWithJID(memberJids.get(index));
    }

    @NonNull
    public String getGroupDesc() {
        return groupDesc;
    }

    @NonNull
    public String getGroupClassificationID() {
        return classificationId;
    }

    @NonNull
    public IMProtos.zGroupProperty getGroupProperty() {
        return IMProtos.zGroupProperty.newBuilder().setName(groupName).setDesc(groupDesc)
                .setClassificationID(classificationId).setIsMuc(muc).build();
    }

    public boolean amIInGroup() {
        return memberJids.contains(messenger.getMyself().getJid());
    }

    public boolean isPMCGroup() {
        return pmcGroup;
    }

    /** A meeting's team chat gets the team chat's notice once. */
    public boolean isNeedInsertPMCGroupChatSysMsg() {
        return pmcGroup && !pmcSysMsgInserted;
    }

    /**
     * The channel's meeting; null while it has none. Refresh asks the server again, whose answer
     * comes through ScheduleChannelMeetingUICallback's OnMeetingMemberChanged after the call.
     */
    @Nullable
    public us.zoom.proguard.PersistentMeetingInfo getPersistentMeetingInfo(boolean refresh) {
        if (refresh) {
            notifyMeetingChanged();
        }
        return persistentMeeting;
    }

    /** As the server would: the channel's meeting (null: none); tells OnMeetingMemberChanged's listeners. */
    public void setPersistentMeetingInfo(@Nullable us.zoom.proguard.PersistentMeetingInfo meeting) {
        persistentMeeting = meeting;
        notifyMeetingChanged();
    }

    private void notifyMeetingChanged() {
        IMProtos.ChannelMeetingEvent event = IMProtos.ChannelMeetingEvent.newBuilder().setSessionId(groupId).build();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ScheduleChannelMeetingUICallback.IZoomScheduleChannelMeetingUIListener listener
                    : ScheduleChannelMeetingUICallback.getInstance().getAllListeners()) {
                listener.OnMeetingMemberChanged(event);
            }
        });
    }

    /** Whether the group was given a name (its topic); without one it is shown by its members. */
    public boolean hasChatTopic() {
        return !groupName.isEmpty();
    }

    /** The topic, or without one the members' names. */
    @NonNull
    public String getGroupDisplayName(@Nullable Context context) {
        return hasChatTopic() ? groupName : getChatTopicDisplayNameListHelper(true, 3);
    }

    /** The first maxCount members' names, joined by ", " (without myself when excludeMyself is set). */
    @NonNull
    public String getChatTopicDisplayNameListHelper(boolean excludeMyself, int maxCount) {
        List<String> names = new ArrayList<>();
        for (String jid : memberJids) {
            ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
            if (buddy == null || (excludeMyself && buddy == messenger.getMyself())) {
                continue;
            }
            if (names.size() == maxCount) {
                break;
            }
            names.add(buddy.getScreenName());
        }
        return String.join(", ", names);
    }
}
