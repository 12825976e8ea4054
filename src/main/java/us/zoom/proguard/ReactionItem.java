/*
 * Immutable value for one emoji's reaction tally on a message, including whether the current user
 * is among those who reacted.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/** One emoji reaction on a message, how many users gave it and whether I am among them. */
public class ReactionItem {
    @NonNull
    private final String emoji;
    private final int count;
    private final boolean mine;

    public ReactionItem(@NonNull String emoji, int count) {
        // Without the flag, the reaction counts as not mine.
        this(emoji, count, false);
    }

    public ReactionItem(@NonNull String emoji, int count, boolean mine) {
        this.emoji = emoji;
        this.count = count;
        this.mine = mine;
    }

    @NonNull
    public String getEmoji() {
        return emoji;
    }

    public int getCount() {
        return count;
    }

    /** I reacted with this emoji. */
    public boolean isMine() {
        return mine;
    }
}
