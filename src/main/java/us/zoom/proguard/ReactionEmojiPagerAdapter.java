/*
 * Feeds a view pager one fragment per reaction on the current message, each listing who used that
 * emoji. setMessageItem replaces the reaction list and refreshes the pager. The page count, tab
 * index and tab titles all read that same list, so tabs and pages stay aligned. Only the visible
 * page reaches the resumed state.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belrozo.videobox.view.mm.MMMessageItem;

import java.util.ArrayList;
import java.util.List;

/** A page per emoji reaction on a message, in the engine's order: the users who reacted with it. */
public class ReactionEmojiPagerAdapter extends FragmentPagerAdapter {
    @Nullable
    private MMMessageItem messageItem;
    @NonNull
    private List<ReactionItem> reactions = new ArrayList<>();

    public ReactionEmojiPagerAdapter(@Nullable Context context, @NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setMessageItem(@Nullable MMMessageItem messageItem) {
        this.messageItem = messageItem;
        // A null message clears all pages; otherwise the pages follow the list the message item
        // hands back.
        reactions = messageItem == null ? new ArrayList<>() : messageItem.getReactions();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reactions.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each page gets only ids and the emoji; the fragment looks the users up itself.
        return ReactionEmojiUsersFragment.newInstance(messageItem.sessionId, messageItem.messageId,
                reactions.get(position).getEmoji());
    }

    /** The tab of the emoji (a tab's key); the first for an emoji not on the message. */
    public int getTabIndex(@Nullable String key) {
        for (int i = 0; i < reactions.size(); i++) {
            // Matching is exact and case-sensitive; a null key matches nothing and falls back to
            // tab 0.
            if (reactions.get(i).getEmoji().equals(key)) {
                return i;
            }
        }
        return 0;
    }

    /** The emoji and how many gave it: "👍 2". */
    @NonNull
    public String getTabTitle(int position) {
        ReactionItem reaction = reactions.get(position);
        return reaction.getEmoji() + " " + reaction.getCount();
    }
}
