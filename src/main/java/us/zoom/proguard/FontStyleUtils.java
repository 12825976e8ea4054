/*
 * Turns a message's styled text and attachments into font style items, each with one type flag and
 * an inclusive start and end position. getFontStyle builds a complete FontStyle from the text's
 * spans. collectEmojiItems and collectAttachmentItems append to a list the caller owns, so one
 * list can gather all three kinds. Attachments take consecutive positions, images first and then
 * files.
 */
package us.zoom.proguard;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZMsgProtos;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A message's font style: its bold, italic and strike-through runs, its emoji and its attachments
 * as style items (attachments after the text, one position each).
 */
public class FontStyleUtils {
    /**
     * Each type is a distinct power of two, and every item built here carries exactly one of them.
     */
    public static final long TYPE_BOLD = 1;
    public static final long TYPE_ITALIC = 2;
    public static final long TYPE_STRIKE = 4;
    public static final long TYPE_IMAGE = 1048576L;
    public static final long TYPE_FILE = 33554432L;
    public static final long TYPE_EMOJI = 1073741824L;

    /** The text's style runs; null when it has none. */
    @Nullable
    public static ZMsgProtos.FontStyle getFontStyle(@NonNull CharSequence text, @Nullable Object options) {
        if (!(text instanceof Spanned)) {
            return null;
        }
        Spanned spanned = (Spanned) text;
        List<ZMsgProtos.FontStyleItem> items = new ArrayList<>();
        for (Object span : spanned.getSpans(0, spanned.length(), Object.class)) {
            // Spans of every kind are fetched and sorted here. A StyleSpan whose style is neither
            // BOLD nor ITALIC, such as BOLD_ITALIC, gives 0 and is dropped, as is any other span
            // type.
            long type = span instanceof StrikethroughSpan ? TYPE_STRIKE : !(span instanceof StyleSpan) ? 0
                    : ((StyleSpan) span).getStyle() == Typeface.BOLD ? TYPE_BOLD
                    : ((StyleSpan) span).getStyle() == Typeface.ITALIC ? TYPE_ITALIC : 0;
            if (type != 0) {
                // The end is stored inclusive: a bold span over characters 3 to 5 has getSpanEnd 6
                // and gives startpos 3, endpos 5.
                items.add(ZMsgProtos.FontStyleItem.newBuilder().setType(type).setStartpos(spanned.getSpanStart(span))
                        .setEndpos(spanned.getSpanEnd(span) - 1).build());
            }
        }
        // Text with no matching span yields null rather than an empty FontStyle.
        return items.isEmpty() ? null : ZMsgProtos.FontStyle.newBuilder().addAllItem(items).build();
    }

    /** One emoji item per client emoji in the text, at its place. */
    public static void collectEmojiItems(@NonNull CharSequence text, @NonNull ArrayList<ZMsgProtos.FontStyleItem> items,
            int start) {
        for (int i = 0; i < text.length(); i++) {
            if (EmojiHelper.getInstance().isEmojiAt(text, i)) {
                items.add(ZMsgProtos.FontStyleItem.newBuilder().setType(TYPE_EMOJI).setStartpos(i).setEndpos(i).build());
            }
        }
    }

    /** One item per image, then per file, from position start on, each with its file. */
    public static void collectAttachmentItems(@NonNull Context context, @NonNull ArrayList<ZMsgProtos.FontStyleItem> items,
            @Nullable List<String> images, @Nullable List<String> files, int start,
            @Nullable LinkedHashMap<String, SelfEmojiItem> selfEmojis) {
        int position = start;
        // A null list counts as empty. With start 10, two images and one file get positions 10, 11
        // and 12.
        for (String image : images == null ? new ArrayList<String>() : images) {
            ZMsgProtos.FontStyleItem.Builder item = attachment(TYPE_IMAGE, image, position++);
            // Only images are looked up in selfEmojis, by their path, so files never carry an
            // emoji id.
            SelfEmojiItem emoji = selfEmojis == null ? null : selfEmojis.get(image);
            if (emoji != null) {
                item.setEmojiId(emoji.getEmojiId());
            }
            items.add(item.build());
        }
        for (String file : files == null ? new ArrayList<String>() : files) {
            items.add(attachment(TYPE_FILE, file, position++).build());
        }
    }

    @NonNull
    private static ZMsgProtos.FontStyleItem.Builder attachment(long type, @NonNull String path, int position) {
        File file = new File(path);
        // File.length is 0 for a path that does not exist, so such an attachment gets file size 0.
        return ZMsgProtos.FontStyleItem.newBuilder().setType(type).setStartpos(position).setEndpos(position)
                .setFilePath(path).setFileName(file.getName()).setFileSize(file.length());
    }
}
