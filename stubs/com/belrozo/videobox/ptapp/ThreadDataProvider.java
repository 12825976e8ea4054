/*
 * Stand-in for the client engine's thread data (JNI bridge): the reactions on the in-memory
 * messenger's messages and the threads I follow. A call that is sent answers its request id;
 * listeners hear of it through onChatSessionUpdated, as of any change to a session's messages.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ThreadDataProvider {
    @NonNull
    private final ZoomMessenger messenger;
    private final Set<String> followedThreads = new HashSet<>();

    ThreadDataProvider(@NonNull ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    /** The engine's key of an emoji: its code points in hex, joined by "-" ("1f44d" for a thumbs-up). */
    @NonNull
    public String getEmojiStrKey(@NonNull String emoji) {
        StringBuilder key = new StringBuilder();
        emoji.codePoints().forEach(cp -> {
            if (key.length() > 0) {
                key.append('-');
            }
            key.append(Integer.toHexString(cp));
        });
        return key.toString();
    }

    /** The emoji whose key this is. */
    @NonNull
    public static String getEmojiFromKey(@NonNull String key) {
        StringBuilder emoji = new StringBuilder();
        for (String cp : key.split("-")) {
            emoji.appendCodePoint(Integer.parseInt(cp, 16));
        }
        return emoji.toString();
    }

    /** Adds my reaction; the request id, or null when the message is unknown or already has it. */
    @Nullable
    public String addEmojiForMessage(@Nullable String sessionId, @Nullable String messageId,
            @NonNull String emojiKey, @Nullable String threadId) {
        ZoomMessage message = find(sessionId, messageId);
        if (message == null) {
            return null;
        }
        List<String> who = message.reactions.computeIfAbsent(getEmojiFromKey(emojiKey), key -> new ArrayList<>());
        String me = messenger.getMyself().getJid();
        if (who.contains(me)) {
            return null;
        }
        who.add(me);
        messenger.fire(listener -> listener.onChatSessionUpdated(sessionId));
        return UUID.randomUUID().toString();
    }

    /** Takes my reaction off; the request id, or null when the message has none of mine. */
    @Nullable
    public String removeEmojiForMessage(@Nullable String sessionId, @Nullable String messageId,
            @NonNull String emojiKey, @Nullable String threadId) {
        ZoomMessage message = find(sessionId, messageId);
        String emoji = getEmojiFromKey(emojiKey);
        List<String> who = message == null ? null : message.reactions.get(emoji);
        if (who == null || !who.remove(messenger.getMyself().getJid())) {
            return null;
        }
        if (who.isEmpty()) {
            message.reactions.remove(emoji);
        }
        messenger.fire(listener -> listener.onChatSessionUpdated(sessionId));
        return UUID.randomUUID().toString();
    }

    public boolean isThreadFollowed(@Nullable String sessionId, @Nullable String threadId) {
        return followedThreads.contains(sessionId + "/" + threadId);
    }

    /** Follows or unfollows a thread (its root message's id). */
    public boolean followThread(@Nullable String sessionId, @Nullable String threadId, boolean follow) {
        if (find(sessionId, threadId) == null) {
            return false;
        }
        if (follow) {
            followedThreads.add(sessionId + "/" + threadId);
        } else {
            followedThreads.remove(sessionId + "/" + threadId);
        }
        return true;
    }

    @Nullable
    private ZoomMessage find(@Nullable String sessionId, @Nullable String messageId) {
        ZoomChatSession session = messenger.findSessionById(sessionId);
        return session == null ? null : session.getMessageById(messageId);
    }
}
