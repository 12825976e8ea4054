/*
 * Immutable pair of an emoji id and a source file path, both non-null and fixed at construction.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/** A custom emoji of mine sent as an image: its id and the file it was made from. */
public class SelfEmojiItem {
    @NonNull
    private final String emojiId;
    @NonNull
    private final String filePath;

    /**
     * Stores both values as given; nothing is checked or copied here.
     */
    public SelfEmojiItem(@NonNull String emojiId, @NonNull String filePath) {
        this.emojiId = emojiId;
        this.filePath = filePath;
    }

    @NonNull
    public String getEmojiId() {
        return emojiId;
    }

    @NonNull
    public String getFilePath() {
        return filePath;
    }
}
