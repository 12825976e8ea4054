package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class ChatScreenTest extends ClientTestBase {

    private void seedChats() {
        messenger.addBuddy("ada@xmpp", "Ada", false);
        messenger.addBuddy("bob@xmpp", "Bob", false);
        messenger.addGroup("team", "Team room", "bob@xmpp", Arrays.asList("ada@xmpp"));
        messenger.receiveMessage("ada@xmpp", "ada@xmpp", "Hi there", 1000);
        messenger.receiveMessage("ada@xmpp", messenger.getMyself().getJid(), "Hello Ada", 2000);
        messenger.receiveMessage("team", "bob@xmpp", "Stand-up at ten", 3000);
        messenger.receiveMessage("team", "ada@xmpp", "On my way", 4000);
        idle();
    }

    /** Starts MMChatActivity from the intent its launcher fires, as a chats list row would. */
    private MMChatActivity openChat(boolean group, String id) {
        ZMActivity host = hostActivity();
        if (group) {
            MMChatActivity.showGroupChat(host, id, null, false, false);
        } else {
            MMChatActivity.showBuddyChat(host, messenger.getBuddyWithJID(id), null, false, false);
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        MMChatActivity chat = Robolectric.buildActivity(MMChatActivity.class, intent).setup().get();
        idle();
        layout(chat.getWindow().getDecorView());
        return chat;
    }

    private static MMThreadsRecyclerView list(MMChatActivity chat) {
        return chat.findViewById(R.id.threadsRecyclerView);
    }

    private static String rowText(MMThreadsRecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String title(MMChatActivity chat) {
        return ((TextView) chat.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void aOneToOneChatOpensWithItsMessagesAndTheContactsName() {
        seedChats();
        MMChatActivity chat = openChat(false, "ada@xmpp");

        assertEquals("Ada", title(chat));
        MMThreadsRecyclerView list = list(chat);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ada", rowText(list, 0, R.id.txtSender));
        assertEquals("Hi there", rowText(list, 0, R.id.txtMessage));
        assertEquals("Me", rowText(list, 1, R.id.txtSender));
        assertEquals("Hello Ada", rowText(list, 1, R.id.txtMessage));
    }

    @Test
    public void aGroupChatOpensWithItsMessagesAndTheGroupsName() {
        seedChats();
        MMChatActivity chat = openChat(true, "team");

        assertEquals("Team room", title(chat));
        MMThreadsRecyclerView list = list(chat);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Stand-up at ten", rowText(list, 0, R.id.txtMessage));
        assertEquals("Ada", rowText(list, 1, R.id.txtSender));
        assertEquals("On my way", rowText(list, 1, R.id.txtMessage));
    }

    @Test
    public void aMessageTheEngineReceivesAppears() {
        seedChats();
        MMChatActivity chat = openChat(true, "team");

        messenger.receiveMessage("team", "bob@xmpp", "Room 4 today", 5000);
        idle();
        layout(chat.getWindow().getDecorView());

        MMThreadsRecyclerView list = list(chat);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Room 4 today", rowText(list, 2, R.id.txtMessage));
    }

    @Test
    public void backClosesTheChat() {
        seedChats();
        MMChatActivity chat = openChat(false, "ada@xmpp");

        chat.findViewById(R.id.imageBack).performClick();

        assertTrue(chat.isFinishing());
    }
}
