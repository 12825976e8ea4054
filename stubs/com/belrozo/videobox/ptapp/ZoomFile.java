/*
 * Stand-in for the client engine's file object (JNI bridge): one file, image or whiteboard shared
 * in a chat session, as the engine's file content manager holds it.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomFile {
    /** What the file is: a file, an image or a whiteboard (the session files screen's modes). */
    public static final int KIND_FILE = 0;
    public static final int KIND_IMAGE = 1;
    public static final int KIND_WHITEBOARD = 2;
    /** Asked for in a query only: files that are neither images nor whiteboards (the "files" filter). */
    public static final int KIND_FILES_ONLY = 3;

    @NonNull
    final String webFileId;
    @NonNull
    final String sessionId;
    @NonNull
    final String fileName;
    @NonNull
    final String ownerJid;
    final int kind;
    final long timeStamp;
    @NonNull
    final String messageId;
    boolean destroyed;
    @Nullable
    String localPath;

    ZoomFile(@NonNull String webFileId, @NonNull String sessionId, @NonNull String fileName,
            @NonNull String ownerJid, int kind, long timeStamp, @NonNull String messageId) {
        this.webFileId = webFileId;
        this.sessionId = sessionId;
        this.fileName = fileName;
        this.ownerJid = ownerJid;
        this.kind = kind;
        this.timeStamp = timeStamp;
        this.messageId = messageId;
    }

    @NonNull
    public String getWebFileID() {
        return webFileId;
    }

    @NonNull
    public String getSessionID() {
        return sessionId;
    }

    @NonNull
    public String getFileName() {
        return fileName;
    }

    /** The jid of the user who shared it. */
    @NonNull
    public String getOwnerJid() {
        return ownerJid;
    }

    public int getKind() {
        return kind;
    }

    /** When it was shared (ms since the epoch). */
    public long getTimeStamp() {
        return timeStamp;
    }

    /** The message that shared it. */
    @NonNull
    public String getMessageID() {
        return messageId;
    }

    /** The content type the engine reads from the file's name ("image/png", "application/pdf"). */
    @NonNull
    public String getContentType() {
        if (kind == KIND_WHITEBOARD) {
            return "application/x-whiteboard";
        }
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
        switch (ext) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "pdf":
                return "application/pdf";
            case "txt":
                return "text/plain";
            case "mp4":
                return "video/mp4";
            case "mov":
                return "video/quicktime";
            case "3gp":
                return "video/3gpp";
            case "webm":
                return "video/webm";
            default:
                return "application/octet-stream";
        }
    }

    /** Where the file's downloaded copy is on this device; null until it is downloaded. */
    @Nullable
    public String getLocalPath() {
        return localPath;
    }

    /** A whiteboard's link; null for other files. */
    @Nullable
    public String getWhiteboardLink() {
        return kind == KIND_WHITEBOARD ? "https://whiteboard.example/wb/" + webFileId : null;
    }

    /** The object was handed back with destroyFileObject. */
    public boolean isDestroyed() {
        return destroyed;
    }
}
