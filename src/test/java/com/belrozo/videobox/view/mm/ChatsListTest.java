/*
 * Shows MMChatsListView in a host activity over sessions seeded in the test messenger, and checks
 * its rows, ordering and listeners. The adapter puts a starred header and a folder header at
 * positions 0 and 1, then one row per session sorted by latest message time. getItem(position)
 * maps a tapped position back to its chat. Tests change the engine (a new message, a starred
 * message), let the events run and lay out again to see the list update.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ClientTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.proguard.ChatListItem;
import us.zoom.proguard.RecyclerItemListener;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class ChatsListTest extends ClientTestBase {
    private MMChatsListView show() {
        ZMActivity activity = hostActivity();
        MMChatsListView chats = new MMChatsListView(activity);
        activity.setContentView(chats);
        // Items load after the view is in the activity. Layout is needed before
        // findViewHolderForAdapterPosition can find rows.
        chats.loadAllItems();
        layout(chats);
        return chats;
    }

    private static View row(MMChatsListView chats, int position) {
        // Throws NullPointerException when the position has no laid-out holder.
        return chats.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void seedChats() {
        messenger.addBuddy("ada@xmpp", "Ada", false);
        messenger.addBuddy("bob@xmpp", "Bob", false);
        // The sessions are seeded out of time order: Ada at 1000, the team at 3000, Bob at 2000.
        // The list sorts them as team, Bob, Ada at positions 2 to 4.
        messenger.addGroup("team", "Team room", "bob@xmpp", Arrays.asList("ada@xmpp"));
        messenger.receiveMessage("ada@xmpp", "ada@xmpp", "Hi there", 1000);
        messenger.receiveMessage("team", "bob@xmpp", "Stand-up at ten", 3000);
        messenger.receiveMessage("bob@xmpp", "bob@xmpp", "Lunch?", 2000);
    }

    @Test
    public void showsTheSessionsLatestFirstUnderTheHeadersAndATapReachesTheListenerWithThatChat() {
        seedChats();
        MMChatsListView chats = show();
        List<String> tapped = new ArrayList<>();
        chats.setOnRecyclerViewListener(new RecyclerItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener receives the adapter position, and getItem turns it into the chat
                // id.
                tapped.add(chats.getItem(position).getChatId());
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                tapped.add("long " + chats.getItem(position).getChatId());
                // Returning true marks the long press as handled.
                return true;
            }
        });

        // Two headers plus three sessions make five items.
        assertEquals(5, chats.getAdapter().getItemCount());
        assertEquals(MMChatsListAdapter.STARRED_HEADER_TYPE, chats.getAdapter().getItemViewType(0));
        assertEquals(MMChatsListAdapter.FOLDER_HEADER_TYPE, chats.getAdapter().getItemViewType(1));
        assertEquals("Team room", text(row(chats, 2), R.id.txtTitle));
        assertEquals("Stand-up at ten", text(row(chats, 2), R.id.txtMessage));
        assertEquals("Bob", text(row(chats, 3), R.id.txtTitle));
        assertEquals("Ada", text(row(chats, 4), R.id.txtTitle));

        // A click on Bob's row and a long press on the team row should reach the listener in that
        // order.
        row(chats, 3).performClick();
        row(chats, 2).performLongClick();
        assertEquals(Arrays.asList("bob@xmpp", "long team"), tapped);
    }

    @Test
    public void aMessageTheEngineReceivesMovesItsChatToTheTop() {
        seedChats();
        MMChatsListView chats = show();
        // A newer message for Ada, at 4000, moves her chat from position 4 to 2.
        messenger.receiveMessage("ada@xmpp", "ada@xmpp", "Are you there?", 4000);
        idle();
        layout(chats);
        ChatListItem top = chats.getItem(2);
        assertEquals("ada@xmpp", top.getChatId());
        assertEquals("Are you there?", text(row(chats, 2), R.id.txtMessage));
        // The bubble reads 2, matching Ada's two received messages.
        assertEquals("2", text(row(chats, 2), R.id.txtNoteBubble));
    }

    @Test
    public void theHeaderTapsReachTheirListenerAndStarringRefreshesTheBadge() {
        seedChats();
        MMChatsListView chats = show();
        List<String> tapped = new ArrayList<>();
        chats.setOnHeadersCellClickedListener(new MMChatsListAdapter.HeaderClickListener() {
            @Override
            public void onFolderHeaderClick() {
                tapped.add("folder");
            }

            @Override
            public void onStarredHeaderClick() {
                tapped.add("starred");
            }
        });
        row(chats, 0).performClick();
        row(chats, 1).performClick();
        assertEquals(Arrays.asList("starred", "folder"), tapped);

        View badge = row(chats, 0).findViewById(R.id.txtNoteBubble);
        // The starred header's badge is hidden while nothing is starred.
        assertEquals(View.GONE, badge.getVisibility());
        String messageId = messenger.findSessionById("team").getMessageAt(0).getMessageID();
        // Starring the team's first message returns true. After idle() and layout, the header row
        // is looked up again because its holder may have been rebound.
        assertTrue(messenger.findSessionById("team").starMessage(messageId, true));
        idle();
        layout(chats);
        badge = row(chats, 0).findViewById(R.id.txtNoteBubble);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // One starred message gives a badge of 1.
        assertEquals("1", ((TextView) badge).getText().toString());
    }
}
