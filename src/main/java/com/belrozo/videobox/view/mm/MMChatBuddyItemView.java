/*
 * A grid cell built from the chat buddy item layout, holding the avatar, the name, a note line and
 * the remove button. The host sets each part separately. bindBuddyItem loads only the avatar, so
 * the name has to come from setScreenName or updateScreenNameInfo. The remove button's visibility
 * and its click handler are set through setRemoveEnabled and setOnButtonRemoveClickListener.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.AvatarView;

import us.zoom.videomeetings.R;

/** A cell of a chat's members grid: the member's avatar and name, and its remove button. */
public class MMChatBuddyItemView extends LinearLayout {
    private final AvatarView avatarView;
    private final TextView nameView;
    private final TextView additionalInfoView;
    private final View removeButton;

    public MMChatBuddyItemView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The layout is inflated straight into this vertical LinearLayout, so the ids looked up
        // below must exist in that layout or the lookups return null.
        inflate(context, R.layout.zm_mm_chat_buddy_item, this);
        avatarView = findViewById(R.id.avatarView);
        nameView = findViewById(R.id.txtScreenName);
        additionalInfoView = findViewById(R.id.txtAdditionalInfo);
        removeButton = findViewById(R.id.btnRemove);
    }

    public void setScreenName(@Nullable String screenName) {
        nameView.setText(screenName);
    }

    /** Shows the "highlighted" note under the name. */
    public void setAdditionalInfo(boolean highlighted) {
        additionalInfoView.setVisibility(highlighted ? View.VISIBLE : View.GONE);
    }

    public void updateScreenNameInfo(@Nullable String screenName, boolean highlighted) {
        nameView.setText(screenName);
        // A null typeface with a style makes the platform use the default family in bold or
        // normal, so a cell reused for a member that is not highlighted goes back to normal.
        nameView.setTypeface(null, highlighted ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setRemoveEnabled(boolean enabled) {
        removeButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnButtonRemoveClickListener(@Nullable View.OnClickListener listener) {
        removeButton.setOnClickListener(listener);
    }

    public void setOnAvatarClickListener(@Nullable View.OnClickListener listener) {
        avatarView.setOnClickListener(listener);
    }

    public void bindBuddyItem(@NonNull Context context, @NonNull MMBuddyItem buddy) {
        avatarView.loadAvatar(new AvatarView.AvatarViewOptions(context.getResources().getColor(R.color.zm_avatar_ground), true)
                .setResource(R.drawable.zm_buddy_avatar, buddy.getScreenName()));
    }
}
