package us.zoom.proguard;

import androidx.annotation.NonNull;

/** One emoji's reactions on a message: the emoji, how many reacted and whether I am among them. */
public class ReactionItem {
    @NonNull
    private final String emoji;
    private final long count;
    private final boolean mine;

    public ReactionItem(@NonNull String emoji, long count, boolean mine) {
        this.emoji = emoji;
        this.count = count;
        this.mine = mine;
    }

    @NonNull
    public String getEmoji() {
        return emoji;
    }

    public long getCount() {
        return count;
    }

    /** I reacted with this emoji. */
    public boolean isMine() {
        return mine;
    }
}
