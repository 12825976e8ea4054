package com.belrozo.videobox.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.ptapp.DeepLinkV2Manager;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomGroup;
import com.belrozo.videobox.ptapp.ZoomMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import us.zoom.proguard.ChatInfoRepository;
import us.zoom.proguard.DeepLinkMessageUpdatedEvent;
import us.zoom.uicommon.activity.ZMActivity;

public class DeepLinkTest extends ClientTestBase {
    /** The messages the chat screen was told to refresh, as "session/message". */
    private final List<String> updated = new ArrayList<>();

    @Subscribe
    public void onDeepLinkMessageUpdated(DeepLinkMessageUpdatedEvent event) {
        updated.add(event.getSessionId() + "/" + event.getMessageId());
    }

    @After
    public void messengerDown() {
        DeepLinkViewHelper.Companion.release();
        EventBus.getDefault().unregister(this);
    }

    private static void assertMessage(ZoomMessage message, int type, String senderJid, String text) {
        assertEquals(type, message.getMessageType());
        assertEquals(senderJid, message.getSenderID());
        assertEquals(text, String.valueOf(message.getBody()));
    }

    @Test
    public void joinRequestsShowInTheChannelsChatAndTheirOutcomeReplacesThem() {
        messenger.addBuddy("ada@xmpp", "Ada", false);
        messenger.addBuddy("bob@xmpp", "Bob", false);
        messenger.addBuddy("cy@xmpp", "Cy", false);
        ZoomGroup channel = messenger.addChannel("team", "Team", messenger.getMyself().getJid(), Collections.emptyList());
        ZMActivity activity = hostActivity();
        EventBus.getDefault().register(this);
        // the client application, once the messenger is up
        ChatInfoRepository chatInfo = new ChatInfoRepository();
        DeepLinkViewHelper.Companion.initializeDeepLinkEvent(activity, new DeepLinkRequestJoiningRepositoryImpl(), chatInfo);
        ZoomChatSession chat = messenger.getSessionById("team");
        DeepLinkV2Manager server = messenger.getDeepLinkManager();

        String adaRequest = server.postJoinRequest("team", "ada@xmpp");
        idle();
        assertMessage(chat.getMessageById(adaRequest), 29, "ada@xmpp",
                "You received a request from this user to join this channel");
        server.approveJoinRequest(adaRequest);
        idle();
        assertMessage(chat.getMessageById(adaRequest), 30, "ada@xmpp",
                "You approved this user's request to join channel");
        assertEquals(1, chat.getMessageCount());
        assertEquals(2, channel.getBuddyCount());  // me and Ada

        String bobRequest = server.postJoinRequest("team", "bob@xmpp");
        idle();
        server.declineJoinRequest(bobRequest);
        idle();
        assertMessage(chat.getMessageById(bobRequest), 31, "bob@xmpp",
                "You declined this user's request to join channel");

        server.addMembersByLink("team", Collections.singletonList("cy@xmpp"));
        idle();
        assertEquals(3, chat.getMessageCount());
        assertMessage(chat.getMessageAt(2), 32, "cy@xmpp", "This user joined the channel through a link");
        String cyAdded = chat.getMessageAt(2).getMessageID();
        assertEquals(Arrays.asList("team/" + adaRequest, "team/" + adaRequest, "team/" + bobRequest,
                "team/" + bobRequest, "team/" + cyAdded), updated);
    }
}
