/*
 * Stand-in for the client's native meeting engine (the conference's side of its JNI bridge): no
 * meeting server or native library is to be had here. It keeps the meeting's state in memory
 * (whether this user waits in the waiting room, the waiting room's audio and video presets, the
 * camera's rotation, the mirror-my-video setting, the gallery lock, the immersive scene and who
 * started it; the meeting's topic, whether it is a webinar, its users, its chat session (a group of
 * the messenger) and team chat channel, and this user's chat settings: muted chat, DLP). Its calls do what the host or the meeting would, and post what follows on the main
 * thread: the UI bus's commands (ConfUIListenerRegistry) and the immersive state manager's
 * handler's calls.
 */
package com.belrozo.videobox.confapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomCanvas;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomLayout;

import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.ConfUICommand;
import us.zoom.proguard.ConfUIListenerRegistry;
import us.zoom.proguard.ImmersiveStateManager;
import us.zoom.proguard.ImmersiveUIHandler;

public class ConfMeeting {
    private static final ConfMeeting instance = new ConfMeeting();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean inWaitingRoom;
    private boolean waitingRoomAudioOn = true;
    private boolean waitingRoomVideoOn = true;
    private int myVideoRotation;
    private boolean mirrorMyVideo;
    private boolean galleryLocked;
    private boolean immersiveStartedByHost;
    // the meeting and its chat
    private boolean confConnected;
    @Nullable
    private String meetingTopic;
    private boolean webinar;
    private boolean host;
    private final List<CmmUser> users = new ArrayList<>();
    @Nullable
    private String chatSessionId;
    @Nullable
    private String teamChatChannelId;
    private boolean pmcBelongTo;
    private boolean teamChatRequested;
    @Nullable
    private String pmcGroupId;
    private boolean chatMuted;
    private boolean muteChatDisabled;
    private boolean myDlpEnabled;

    @NonNull
    public static ConfMeeting getInstance() {
        return instance;
    }

    /** A new meeting: in it, with nothing preset, locked or started. */
    public void reset() {
        mainHandler.removeCallbacksAndMessages(null);
        inWaitingRoom = false;
        waitingRoomAudioOn = true;
        waitingRoomVideoOn = true;
        myVideoRotation = 0;
        mirrorMyVideo = false;
        galleryLocked = false;
        immersiveStartedByHost = false;
        confConnected = false;
        meetingTopic = null;
        webinar = false;
        host = false;
        users.clear();
        chatSessionId = null;
        teamChatChannelId = null;
        pmcBelongTo = false;
        teamChatRequested = false;
        pmcGroupId = null;
        chatMuted = false;
        muteChatDisabled = false;
        myDlpEnabled = false;
        GRMgr.getInstance().setInGR(false);
        ZmImmersiveMgr.getInstance().reset();
        ImmersiveStateManager.getInstance().setImmersiveOn(false);
        ImmersiveStateManager.getInstance().setViewApplied(false);
        ImmersiveStateManager.getInstance().setImmersiveUIHandler(null);
    }

    public boolean isInWaitingRoom() {
        return inWaitingRoom;
    }

    /** The host puts this user in the waiting room (true) or lets them in (false). */
    public void setInWaitingRoom(boolean inWaitingRoom) {
        this.inWaitingRoom = inWaitingRoom;
        postUICommand(ZmConfUICmdType.CONF_STATUS_CHANGED, inWaitingRoom);
    }

    public boolean isWaitingRoomAudioOn() {
        return waitingRoomAudioOn;
    }

    /** The host presets whether those let in from the waiting room join with their microphone on. */
    public void setWaitingRoomAudioPreset(boolean on) {
        waitingRoomAudioOn = on;
        postUICommand(ZmConfUICmdType.JB_ON_WaitingRoomPresetAudioStatusChanged, on);
    }

    public boolean isWaitingRoomVideoOn() {
        return waitingRoomVideoOn;
    }

    /** The host presets whether those let in from the waiting room join with their camera on. */
    public void setWaitingRoomVideoPreset(boolean on) {
        waitingRoomVideoOn = on;
        postUICommand(ZmConfUICmdType.JB_ON_WaitingRoomPresetVideoStatusChanged, on);
    }

    public int getMyVideoRotation() {
        return myVideoRotation;
    }

    /** This user's camera turns to the rotation, in degrees. */
    public void rotateMyVideo(int rotation) {
        myVideoRotation = rotation;
        mainHandler.post(() -> ConfUIListenerRegistry.dispatchInnerMsg(ZmUISessionType.Texture,
                new ConfInnerMsg<>(ZmConfInnerMsgType.MY_VIDEO_ROTATION_CHANGED, rotation)));
    }

    public boolean isMirrorMyVideo() {
        return mirrorMyVideo;
    }

    /** The user's video setting: show their own video mirrored. */
    public void setMirrorMyVideo(boolean mirror) {
        mirrorMyVideo = mirror;
        postUICommand(ZmConfUICmdType.SETTING_STATUS_CHANGED, mirror);
    }

    public boolean isGalleryLocked() {
        return galleryLocked;
    }

    /** The host locks or unlocks the gallery: attendees keep the page they are on. */
    public void lockGallery(boolean locked) {
        galleryLocked = locked;
        callImmersiveUI(handler -> handler.lockImmersiveGalleryView(locked));
    }

    public boolean isImmersiveStartedByHost() {
        return immersiveStartedByHost;
    }

    /**
     * An immersive scene starts, by the host or (byHost false) by the meeting itself: the download
     * bar shows while the scene's templates load; once loaded the bar goes and the view applies.
     */
    public void startImmersiveScene(boolean byHost, @NonNull CustomLayout layout) {
        immersiveStartedByHost = byHost;
        ZmImmersiveMgr.getInstance().getDataMgr().setCustomLayout(layout);
        ImmersiveStateManager.getInstance().setImmersiveOn(true);
        callImmersiveUI(ImmersiveUIHandler::checkShowDownloadBar);
        callImmersiveUI(handler -> {
            handler.destroyDownloadBar();
            ZmImmersiveMgr.getInstance().reloadAllFragments();  // a scene already shown takes the new one
            handler.applyImmersiveView(true);
        });
    }

    /** The scene stops; a tip tells so when the host stopped it. */
    public void stopImmersiveScene(boolean byHost) {
        ImmersiveStateManager.getInstance().setImmersiveOn(false);
        callImmersiveUI(handler -> {
            handler.destroyDownloadBar();
            handler.destroyImmersiveView(byHost);
        });
    }

    /** The host edits the scene: its templates change; the pages follow them. */
    public void changeImmersiveLayout(@NonNull CustomLayout layout) {
        ZmImmersiveMgr.getInstance().getDataMgr().setCustomLayout(layout);
        mainHandler.post(() -> ZmImmersiveMgr.getInstance().reloadAllFragments());
    }

    /** The host rearranges a template's seats: the pages take the new canvas. */
    public void updateImmersiveCanvas(int templateIndex, @NonNull CustomCanvas canvas) {
        ZmImmersiveMgr.getInstance().getDataMgr().getCustomLayout().getTemplates().get(templateIndex).setCanvas(canvas);
        mainHandler.post(() -> ZmImmersiveMgr.getInstance().updateAllFragments());
    }

    // ---- the meeting and its chat

    /**
     * As the meeting would: this user is in a meeting (a webinar when webinar is set) with that
     * topic; its chat is the messenger's group chatSessionId, a meeting's persistent chat with me and
     * the meeting's users in it.
     */
    public void joinMeeting(@NonNull String chatSessionId, @NonNull String topic, boolean webinar) {
        this.chatSessionId = chatSessionId;
        this.meetingTopic = topic;
        this.webinar = webinar;
        this.confConnected = true;
        ZoomMessenger messenger = ZmPTApp.getInstance().getZoomMessenger();
        List<String> jids = new ArrayList<>();
        for (CmmUser user : users) {
            jids.add(user.getUserZoomJid());
        }
        messenger.addPMCGroup(chatSessionId, topic, messenger.getMyself().getJid(), jids);
    }

    /** As the meeting would: a user joins (a contact of the messenger by jid). */
    @NonNull
    public CmmUser addUser(@NonNull String userId, @NonNull String screenName, @NonNull String jid) {
        CmmUser user = new CmmUser(users.size() + 1L, userId, screenName, jid);
        users.add(user);
        ZmPTApp.getInstance().getZoomMessenger().addBuddy(jid, screenName, false);
        return user;
    }

    @NonNull
    public List<CmmUser> getUsers() {
        return new ArrayList<>(users);
    }

    /** The meeting's user id of the user with this jid; null for none. */
    @Nullable
    public String getUserIdByJid(@Nullable String jid) {
        for (CmmUser user : users) {
            if (user.getUserZoomJid().equals(jid)) {
                return user.getUserId();
            }
        }
        return null;
    }

    public boolean isConfConnected() {
        return confConnected;
    }

    @Nullable
    public String getMeetingTopic() {
        return meetingTopic;
    }

    public boolean isWebinar() {
        return webinar;
    }

    public boolean isHost() {
        return host;
    }

    /** As the meeting would: this user becomes (or stops being) a host. */
    public void setHost(boolean host) {
        this.host = host;
    }

    @Nullable
    public String getChatSessionId() {
        return chatSessionId;
    }

    @Nullable
    public String getTeamChatChannelId() {
        return teamChatChannelId;
    }

    /** As the meeting would: the meeting is tied to that team chat channel; the chat is told. */
    public void setTeamChatChannelId(@Nullable String channelId) {
        teamChatChannelId = channelId;
        ZmPTApp.getInstance().getZoomMessenger().notifyPMCTeamChatUpdated(channelId);
    }

    /** The user asked to go on in the meeting's team chat. */
    public void requestTeamChat() {
        teamChatRequested = true;
    }

    public boolean isTeamChatRequested() {
        return teamChatRequested;
    }

    public boolean isPmcBelongTo() {
        return pmcBelongTo;
    }

    public void setPmcBelongTo(boolean belongTo) {
        pmcBelongTo = belongTo;
    }

    @Nullable
    public String getPmcGroupId() {
        return pmcGroupId;
    }

    public void setPmcGroupId(@Nullable String groupId) {
        pmcGroupId = groupId;
    }

    public boolean isChatMuted() {
        return chatMuted;
    }

    /** This user's setting: no notifications of the meeting's chat. */
    public void setChatMuted(boolean muted) {
        chatMuted = muted;
    }

    public boolean isMuteChatDisabled() {
        return muteChatDisabled;
    }

    /** As the meeting would: the host lets attendees mute the chat or not. */
    public void setMuteChatDisabled(boolean disabled) {
        muteChatDisabled = disabled;
    }

    public boolean isMyDlpEnabled() {
        return myDlpEnabled;
    }

    /** As the meeting would: this user's chat is moderated by a DLP policy. */
    public void setMyDlpEnabled(boolean enabled) {
        myDlpEnabled = enabled;
    }

    private void postUICommand(@NonNull ZmConfUICmdType type, @Nullable Object data) {
        mainHandler.post(() -> ConfUIListenerRegistry.dispatchUICommand(ZmUISessionType.View,
                new ConfUICommand<>(type, data)));
    }

    /** Posts the call to the handler of the meeting screen that is up when it runs, if any. */
    private void callImmersiveUI(@NonNull Consumer<ImmersiveUIHandler> call) {
        mainHandler.post(() -> {
            ImmersiveUIHandler handler = ImmersiveStateManager.getInstance().getImmersiveUIHandler();
            if (handler != null) {
                call.accept(handler);
            }
        });
    }
}
