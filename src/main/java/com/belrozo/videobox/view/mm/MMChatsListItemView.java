/*
 * Fills one chats-list row from a ChatListItem. A group gets the folder avatar and any other chat
 * the buddy avatar, both drawn with the chat's title. The row then shows the title, the last
 * message and an unread bubble.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.AvatarView;

import us.zoom.proguard.ChatListItem;
import us.zoom.videomeetings.R;

/** A chats list row: the chat's avatar, title, last message and unread count. */
public class MMChatsListItemView extends LinearLayout {
    private final AvatarView avatarView;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView unreadView;

    public MMChatsListItemView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.zm_mm_chats_list_item, this);
        avatarView = findViewById(R.id.avatarView);
        titleView = findViewById(R.id.txtTitle);
        messageView = findViewById(R.id.txtMessage);
        unreadView = findViewById(R.id.txtNoteBubble);
    }

    public void bindItem(@NonNull ChatListItem item) {
        avatarView.loadAvatar(new AvatarView.AvatarViewOptions(getResources().getColor(R.color.zm_avatar_ground), true)
                .setResource(item.isGroup() ? R.drawable.zm_mm_folder_avatar : R.drawable.zm_buddy_avatar, item.getTitle()));
        titleView.setText(item.getTitle());
        messageView.setText(item.getLastMessage());
        int unread = item.getUnreadCount();
        // Counts up to 99 show as digits and anything larger shows the 99-plus string: 7 shows "7"
        // and 150 shows the 99-plus text, while a count of 0 hides the bubble on the next line.
        unreadView.setText(unread <= 99 ? String.valueOf(unread) : getContext().getString(R.string.zm_mm_notification_99plus_285622));
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }
}
