/*
 * Stand-in for the client engine's send request (JNI bridge): what ZoomMessenger.sendMessage is
 * given for one message (text, files, mentions, styles, the thread replied to).
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZMsgProtos;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one send request as plain fields whose getters and setters store and return values as
 * given, with no checks or copies; the fake body, the playable-video flag and the preview
 * dimension can be set but not read back, and chatAppMsgPreviews starts as an empty list until its
 * setter replaces it.
 */
public class SendMessageParamBean {
    private int msgType;
    private int msgSubType;
    private boolean e2E;
    @Nullable
    private String sessionID;
    @Nullable
    private String body;
    @Nullable
    private String e2EMessageFakeBody;
    private boolean hasAtAll;
    private boolean myNote;
    @Nullable
    private ZMsgProtos.FontStyle fontStyle;
    @Nullable
    private ZMsgProtos.AtInfoList atInfoList;
    private List<ZMsgProtos.ChatAppMessagePreviewV2> chatAppMsgPreviews = new ArrayList<>();
    @Nullable
    private ZMsgProtos.CommentInfo commentInfo;
    @Nullable
    private String previewPath;
    private boolean playableVideo;
    @Nullable
    private ZMsgProtos.PreviewDimension previewDimension;
    @Nullable
    private String file;
    @Nullable
    private ZMsgProtos.FileIntegrationShareInfo fileIntegrationInfo;

    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public int getMsgSubType() { return msgSubType; }
    public void setMsgSubType(int msgSubType) { this.msgSubType = msgSubType; }
    public boolean isE2E() { return e2E; }
    public void setE2E(boolean e2E) { this.e2E = e2E; }
    @Nullable public String getSessionID() { return sessionID; }
    public void setSessionID(@Nullable String sessionID) { this.sessionID = sessionID; }
    @Nullable public String getBody() { return body; }
    public void setBody(@Nullable String body) { this.body = body; }
    public void setE2EMessageFakeBody(@Nullable String fakeBody) { this.e2EMessageFakeBody = fakeBody; }
    public boolean isHasAtAll() { return hasAtAll; }
    public void setHasAtAll(boolean hasAtAll) { this.hasAtAll = hasAtAll; }
    public boolean isMyNote() { return myNote; }
    public void setMyNote(boolean myNote) { this.myNote = myNote; }
    @Nullable public ZMsgProtos.FontStyle getFontStyle() { return fontStyle; }
    public void setFontStyle(@Nullable ZMsgProtos.FontStyle fontStyle) { this.fontStyle = fontStyle; }
    @Nullable public ZMsgProtos.AtInfoList getAtInfoList() { return atInfoList; }
    public void setAtInfoList(@Nullable ZMsgProtos.AtInfoList atInfoList) { this.atInfoList = atInfoList; }
    public List<ZMsgProtos.ChatAppMessagePreviewV2> getChatAppMsgPreviews() { return chatAppMsgPreviews; }
    public void setChatAppMsgPreviews(List<ZMsgProtos.ChatAppMessagePreviewV2> previews) { this.chatAppMsgPreviews = previews; }
    @Nullable public ZMsgProtos.CommentInfo getCommentInfo() { return commentInfo; }
    public void setCommentInfo(@Nullable ZMsgProtos.CommentInfo commentInfo) { this.commentInfo = commentInfo; }
    @Nullable public String getPreviewPath() { return previewPath; }
    public void setPreviewPath(@Nullable String previewPath) { this.previewPath = previewPath; }
    public void setPlayableVideo(boolean playableVideo) { this.playableVideo = playableVideo; }
    public void setPreviewDimension(@Nullable ZMsgProtos.PreviewDimension dimension) { this.previewDimension = dimension; }
    @Nullable public String getFile() { return file; }
    public void setFile(@Nullable String file) { this.file = file; }
    @Nullable public ZMsgProtos.FileIntegrationShareInfo getFileIntegrationInfo() { return fileIntegrationInfo; }
    public void setFileIntegrationInfo(@Nullable ZMsgProtos.FileIntegrationShareInfo info) { this.fileIntegrationInfo = info; }
}
