/*
 * Holds the plain values the text box and drafts pass around. CommandEditText stores one of the
 * TYPE_ constants in each span, filters on it when reading spans back, and returns the matches as
 * CommandSpanInfo snapshots. DraftBean keeps the parts of a saved draft that the text alone cannot
 * hold. ChatAppPreviewHelper narrows that draft's chat app cards to the ones the compose box can
 * show, keeping their order.
 */
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZMsgProtos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import us.zoom.proguard.SelfEmojiItem;

/** The text box's commands and mentions, and a chat's saved draft. */
public class TextCommandHelper {
    /** Span types: 1 a chat app's slash command, 2 an @mention of a contact or everyone, 3 of a role. */
    public static final int TYPE_SLASH_COMMAND = 1;
    public static final int TYPE_AT_BUDDY = 2;
    public static final int TYPE_AT_ROLE = 3;

    /** One command or mention span of the text: its kind, whom it names, its label and place. */
    public static class CommandSpanInfo {
        /**
         * Holds one of the TYPE_ constants; the constructor does not check it.
         */
        private final int type;
        /**
         * Empty rather than null when the command had no jid, because insertCommand replaces a
         * null jid with "".
         */
        @NonNull
        private final String jid;
        @NonNull
        private final String label;
        /**
         * Inclusive, read from the Editable's span start; a span over "/poll" at the text's
         * beginning gives 0.
         */
        private final int start;
        /**
         * Exclusive, read from the span end; for that same "/poll" span it is 5.
         */
        private final int end;

        /**
         * Stores the arguments as given: nothing checks that start is at most end.
         */
        public CommandSpanInfo(int type, @NonNull String jid, @NonNull String label, int start, int end) {
            this.type = type;
            this.jid = jid;
            this.label = label;
            this.start = start;
            this.end = end;
        }

        public int getType() { return type; }
        @NonNull public String getJid() { return jid; }
        @NonNull public String getLabel() { return label; }
        public int getStart() { return start; }
        public int getEnd() { return end; }
    }

    /** A chat's saved draft: its text's style and attachment items and its chat app cards. */
    public static class DraftBean {
        /**
         * Stored by reference, so a caller who changes the list afterwards changes the draft too.
         */
        @NonNull
        private final List<ZMsgProtos.FontStyleItem> fontStyle;
        @NonNull
        private final List<ZMsgProtos.ChatAppMessagePreviewV2> chatAppMsgPres;
        /**
         * May be null, so readers of getSelfEmojiLinkedHashMap must check it before iterating.
         * LinkedHashMap keeps the entries in insertion order.
         */
        @Nullable
        private final LinkedHashMap<String, SelfEmojiItem> selfEmojiLinkedHashMap;
        private final boolean fromPhotoAlbum;

        public DraftBean(@NonNull List<ZMsgProtos.FontStyleItem> fontStyle,
                @NonNull List<ZMsgProtos.ChatAppMessagePreviewV2> chatAppMsgPres,
                @Nullable LinkedHashMap<String, SelfEmojiItem> selfEmojis, boolean fromPhotoAlbum) {
            this.fontStyle = fontStyle;
            this.chatAppMsgPres = chatAppMsgPres;
            this.selfEmojiLinkedHashMap = selfEmojis;
            this.fromPhotoAlbum = fromPhotoAlbum;
        }

        @NonNull public List<ZMsgProtos.FontStyleItem> getFontStyle() { return fontStyle; }
        @NonNull public List<ZMsgProtos.ChatAppMessagePreviewV2> getChatAppMsgPres() { return chatAppMsgPres; }
        @Nullable public LinkedHashMap<String, SelfEmojiItem> getSelfEmojiLinkedHashMap() { return selfEmojiLinkedHashMap; }
        public boolean isFromPhotoAlbum() { return fromPhotoAlbum; }
    }

    /** A draft's chat app cards, back into the attachment strip. */
    public static class ChatAppPreviewHelper {
        /** The cards that have something to show in the compose box. */
        @NonNull
        public static List<ZMsgProtos.ChatAppMessagePreviewV2> toPreviewItems(
                @NonNull List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
            // Builds a new list each call and never changes the input; an empty input gives an
            // empty list.
            List<ZMsgProtos.ChatAppMessagePreviewV2> items = new ArrayList<>();
            for (ZMsgProtos.ChatAppMessagePreviewV2 preview : previews) {
                // Cards without a compose preview are dropped and the order is kept: for A with a
                // preview, B without and C with, the result is A then C.
                if (preview.hasPreviewInCompose()) {
                    items.add(preview);
                }
            }
            return items;
        }
    }
}
