/*
 * Stand-in for the client engine's file content manager (JNI bridge): the files, images and
 * whiteboards shared in each chat session, kept in memory and handed out a page at a time in the
 * order asked for. The calls marked "as the server would" add what the server would hold or make
 * its next answer fail.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class MMFileContentMgr {
    /** A query's or a delete's answer: 0 is success. */
    public static final int RESULT_OK = 0;
    /** The answer to a delete of a file that the session doesn't have or that isn't mine. */
    public static final int RESULT_FILE_NOT_FOUND = 30003;

    @NonNull
    private final ZoomMessenger messenger;
    private final List<ZoomFile> files = new ArrayList<>();
    /** The error the next query or delete answers, 0 for none. */
    private int nextError;

    MMFileContentMgr(@NonNull ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    /** One page of a session's files: the result code, the files and whether more follow. */
    public static class FilesPage {
        public final int result;
        @NonNull
        public final List<ZoomFile> files;
        public final boolean hasMore;

        FilesPage(int result, @NonNull List<ZoomFile> files, boolean hasMore) {
            this.result = result;
            this.files = files;
            this.hasMore = hasMore;
        }
    }

    /**
     * The session's files of one kind (ZoomFile.KIND_*; KIND_FILE gives files and images,
     * KIND_FILES_ONLY files alone), ordered by sortType (newest first, or by name A to Z), count of
     * them from offset on.
     */
    @NonNull
    public FilesPage querySessionFiles(@NonNull String sessionId, int kind, int offset, int count,
            @NonNull SearchContentResultSortType sortType) {
        if (nextError != 0) {
            int error = nextError;
            nextError = 0;
            return new FilesPage(error, new ArrayList<>(), false);
        }
        List<ZoomFile> matched = new ArrayList<>();
        for (ZoomFile file : files) {
            boolean kindMatches = kind == ZoomFile.KIND_FILE ? file.kind != ZoomFile.KIND_WHITEBOARD
                    : kind == ZoomFile.KIND_FILES_ONLY ? file.kind == ZoomFile.KIND_FILE : file.kind == kind;
            if (file.sessionId.equals(sessionId) && kindMatches) {
                matched.add(file);
            }
        }
        if (sortType == SearchContentResultSortType.NAME_A_TO_Z) {
            matched.sort(Comparator.comparing((ZoomFile f) -> f.fileName, String.CASE_INSENSITIVE_ORDER));
        } else {
            matched.sort(Comparator.comparingLong((ZoomFile f) -> f.timeStamp).reversed());
        }
        int from = Math.min(Math.max(offset, 0), matched.size());
        int to = Math.min(from + count, matched.size());
        return new FilesPage(RESULT_OK, new ArrayList<>(matched.subList(from, to)), to < matched.size());
    }

    /** The file with that web id, as a new file object to hand back with destroyFileObject. */
    @Nullable
    public ZoomFile getFileWithWebFileID(@Nullable String webFileId) {
        ZoomFile file = find(webFileId);
        if (file == null) {
            return null;
        }
        ZoomFile copy = new ZoomFile(file.webFileId, file.sessionId, file.fileName, file.ownerJid, file.kind,
                file.timeStamp, file.messageId);
        copy.localPath = file.localPath;
        return copy;
    }

    public void destroyFileObject(@Nullable ZoomFile file) {
        if (file != null) {
            file.destroyed = true;
        }
    }

    /**
     * Deletes my file from the session: 0, or RESULT_FILE_NOT_FOUND when the session has no such
     * file of mine, or the error the server was set to answer.
     */
    public int deleteFile(@Nullable String sessionId, @Nullable String webFileId) {
        if (nextError != 0) {
            int error = nextError;
            nextError = 0;
            return error;
        }
        ZoomFile file = find(webFileId);
        if (file == null || !file.sessionId.equals(sessionId)
                || !file.ownerJid.equals(messenger.getMyself().getJid())) {
            return RESULT_FILE_NOT_FOUND;
        }
        files.remove(file);
        return RESULT_OK;
    }

    /** Shares the file into each of those sessions, as a new message of mine there; false when there is no such file. */
    public boolean shareFileToSessions(@Nullable String webFileId, @NonNull List<String> sessionIds) {
        ZoomFile file = find(webFileId);
        if (file == null) {
            return false;
        }
        for (String sessionId : sessionIds) {
            files.add(new ZoomFile(UUID.randomUUID().toString(), sessionId, file.fileName,
                    messenger.getMyself().getJid(), file.kind, messenger.now(), UUID.randomUUID().toString()));
        }
        return true;
    }

    @Nullable
    private ZoomFile find(@Nullable String webFileId) {
        for (ZoomFile file : files) {
            if (file.webFileId.equals(webFileId)) {
                return file;
            }
        }
        return null;
    }

    /** As the server would: a file (ZoomFile.KIND_*) that ownerJid shared in the session at timeStamp. */
    @NonNull
    public ZoomFile addFile(@NonNull String sessionId, @NonNull String webFileId, @NonNull String fileName,
            @NonNull String ownerJid, int kind, long timeStamp) {
        return addFile(sessionId, webFileId, fileName, ownerJid, kind, timeStamp, UUID.randomUUID().toString(), null);
    }

    /** As above, shared by that message; a file sent from this device is already at localPath. */
    @NonNull
    ZoomFile addFile(@NonNull String sessionId, @NonNull String webFileId, @NonNull String fileName,
            @NonNull String ownerJid, int kind, long timeStamp, @NonNull String messageId, @Nullable String localPath) {
        ZoomFile file = new ZoomFile(webFileId, sessionId, fileName, ownerJid, kind, timeStamp, messageId);
        file.localPath = localPath;
        files.add(file);
        return file;
    }

    /** As a download would: the file's copy on this device is at localPath. */
    public void setLocalPath(@Nullable String webFileId, @NonNull String localPath) {
        ZoomFile file = find(webFileId);
        if (file != null) {
            file.localPath = localPath;
        }
    }

    /** As the server would: the next query or delete fails with that error code. */
    public void failNextCall(int errorCode) {
        nextError = errorCode;
    }
}
