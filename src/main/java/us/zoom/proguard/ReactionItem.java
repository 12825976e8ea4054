package us.zoom.proguard;

import androidx.annotation.NonNull;

/** One emoji reaction on a message and how many users gave it. */
public class ReactionItem {
    @NonNull
    private final String emoji;
    private final int count;

    public ReactionItem(@NonNull String emoji, int count) {
        this.emoji = emoji;
        this.count = count;
    }

    @NonNull
    public String getEmoji() {
        return emoji;
    }

    public int getCount() {
        return count;
    }
}
