/*
 * Tests join requests to a channel as the DeepLinkV2Manager posts and settles them. Each request
 * shows as a message in the channel's chat, and an approval, a decline or a link join replaces
 * that message or adds one, with a new type and text. The first test works on the engine's session
 * alone and, through EventBus, records which messages the chat screen is told to refresh. The
 * other tests open MMChatActivity and tap the Approve and Decline buttons on the request's row.
 */
package com.belrozo.videobox.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.ptapp.DeepLinkV2Manager;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomGroup;
import com.belrozo.videobox.ptapp.ZoomMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import us.zoom.proguard.DeepLinkMessageUpdatedEvent;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class DeepLinkTest extends ClientTestBase {
    /** The messages the chat screen was told to refresh, as "session/message". */
    private final List<String> updated = new ArrayList<>();

    @Subscribe
    public void onDeepLinkMessageUpdated(DeepLinkMessageUpdatedEvent event) {
        // Keyed as session/message, so the order and repeats of updates can be compared as one
        // list.
        updated.add(event.getSessionId() + "/" + event.getMessageId());
    }

    @After
    public void unregister() {
        // EventBus.getDefault() is shared by the whole process, so the test instance is
        // unregistered after each test; only the first test registers it.
        EventBus.getDefault().unregister(this);
    }

    private static void assertMessage(ZoomMessage message, int type, String senderJid, String text) {
        assertEquals(type, message.getMessageType());
        assertEquals(senderJid, message.getSenderID());
        // String.valueOf compares the body's text whatever CharSequence type it is.
        assertEquals(text, String.valueOf(message.getBody()));
    }

    @Test
    public void joinRequestsShowInTheChannelsChatAndTheirOutcomeReplacesThem() {
        messenger.addBuddy("ada@xmpp", "Ada", false);
        messenger.addBuddy("bob@xmpp", "Bob", false);
        messenger.addBuddy("cy@xmpp", "Cy", false);
        // The channel is made by me with no other members, so its buddy count starts at 1.
        ZoomGroup channel = messenger.addChannel("team", "Team", messenger.getMyself().getJid(), Collections.emptyList());
        // Registered only after seeding, so updated holds just the events from the join flow
        // below.
        EventBus.getDefault().register(this);
        ZoomChatSession chat = messenger.getSessionById("team");
        DeepLinkV2Manager server = messenger.getDeepLinkManager();

        String adaRequest = server.postJoinRequest("team", "ada@xmpp");
        idle();
        assertMessage(chat.getMessageById(adaRequest), 29, "ada@xmpp",
                "You received a request from this user to join this channel");
        // Approval keeps the message id and changes the message in place: its type goes from 29 to
        // 30, and the chat still holds one message.
        server.approveJoinRequest(adaRequest);
        idle();
        assertMessage(chat.getMessageById(adaRequest), 30, "ada@xmpp",
                "You approved this user's request to join channel");
        assertEquals(1, chat.getMessageCount());
        assertEquals(2, channel.getBuddyCount());  // me and Ada

        String bobRequest = server.postJoinRequest("team", "bob@xmpp");
        idle();
        // The decline rewrites Bob's request in the same way, to type 31, so the chat then holds
        // two messages.
        server.declineJoinRequest(bobRequest);
        idle();
        assertMessage(chat.getMessageById(bobRequest), 31, "bob@xmpp",
                "You declined this user's request to join channel");

        // A link join posts no request; it adds a third message, at index 2, for Cy.
        server.addMembersByLink("team", Collections.singletonList("cy@xmpp"));
        idle();
        assertEquals(3, chat.getMessageCount());
        assertMessage(chat.getMessageAt(2), 32, "cy@xmpp", "This user joined the channel through a link");
        String cyAdded = chat.getMessageAt(2).getMessageID();
        // Each request is refreshed twice, once when posted and once when settled, and Cy's link
        // join once: five entries in order.
        assertEquals(Arrays.asList("team/" + adaRequest, "team/" + adaRequest, "team/" + bobRequest,
                "team/" + bobRequest, "team/" + cyAdded), updated);
    }

    /** Opens the channel's chat, where Ada's request to join, posted as the server would, shows. */
    private MMChatActivity openChannelWithAdasRequest() {
        messenger.addBuddy("ada@xmpp", "Ada", false);
        messenger.addChannel("team", "Team", messenger.getMyself().getJid(), Collections.emptyList());
        ZMActivity host = hostActivity();
        MMChatActivity.showGroupChat(host, "team", null, false, false);
        // showGroupChat only starts an intent from the host; the intent it started is used to
        // build the chat activity itself.
        MMChatActivity chat = Robolectric.buildActivity(MMChatActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        // Posted after the screen is up, so the row arrives as a live update.
        messenger.getDeepLinkManager().postJoinRequest("team", "ada@xmpp");
        idle();
        // Layout binds the list's rows; before it, firstRow would find no view holder.
        layout(chat.getWindow().getDecorView());
        View row = firstRow(chat);
        assertEquals("Ada", text(row, R.id.txtSender));
        assertEquals("You received a request from this user to join this channel", text(row, R.id.txtMessage));
        assertTrue(row.findViewById(R.id.btnApprove).isEnabled());
        assertTrue(row.findViewById(R.id.btnDecline).isEnabled());
        return chat;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View firstRow(MMChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.threadsRecyclerView);
        // Position 0 is the request, the only message in the new channel.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The row after the tap, which the engine's answer replaced. */
    private static View tap(MMChatActivity chat, int button) {
        // The click goes to the engine; idle runs its answer, and the relayout rebinds the row.
        firstRow(chat).findViewById(button).performClick();
        idle();
        layout(chat.getWindow().getDecorView());
        View row = firstRow(chat);
        // The row that replaces the request has no Approve button.
        assertNull(row.findViewById(R.id.btnApprove));
        return row;
    }

    @Test
    public void approveInTheChannelsChatLetsTheUserIn() {
        MMChatActivity chat = openChannelWithAdasRequest();
        View row = tap(chat, R.id.btnApprove);
        assertEquals("You approved this user's request to join channel", text(row, R.id.txtMessage));
        // Approval makes Ada a member and raises the count from 1 to 2.
        assertEquals(2, messenger.getGroupById("team").getBuddyCount());  // me and Ada
    }

    @Test
    public void declineInTheChannelsChatKeepsTheUserOut() {
        MMChatActivity chat = openChannelWithAdasRequest();
        View row = tap(chat, R.id.btnDecline);
        assertEquals("You declined this user's request to join channel", text(row, R.id.txtMessage));
        // A decline leaves the count at 1, the channel's maker alone.
        assertEquals(1, messenger.getGroupById("team").getBuddyCount());
    }
}
