/*
 * Exercises the meeting chat end to end. A reset ConfMeeting and the test messenger hold the
 * meeting, its users and the chat session. ConfActivity launches ConfThreadsFragment through
 * startThreads, and the chat is rebuilt in SimpleActivity from the intent that call fired. Tests
 * act on the views (send box, long-press menu, reaction picker, mute button) and check the
 * engine's messages, reactions and mute state, as well as what the list shows after a fresh
 * layout. join must run before openChat so the session and its messages exist when the chat loads,
 * and closeScreens tears both activities down after each test.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMeeting;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.view.ConfChatAttendeeItem;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.ContextMenuItem;
import us.zoom.videomeetings.R;

/** The meeting's chat, opened from the meeting screen by ConfThreadsFragment.startThreads. */
public class ConfThreadsTest extends ClientTestBase {
    /**
     * Serves both as the meeting chat's session id and as the key for finding the session in the
     * messenger.
     */
    private static final String CHAT = "meeting-chat";
    /**
     * ConfMeeting is a shared instance, so newMeeting resets it before every test.
     */
    private final ConfMeeting meeting = ConfMeeting.getInstance();
    private CmmUser alice;
    /**
     * The controllers are kept so closeScreens can take the activities through pause, stop and
     * destroy. They stay null when a test never opens the chat.
     */
    private ActivityController<ConfActivity> confController;
    private ActivityController<SimpleActivity> chatController;
    private SimpleActivity chatActivity;
    /**
     * The chat fragment placed in SimpleActivity's content container; panel(), row() and menu()
     * all look below it.
     */
    private ConfThreadsFragment chat;

    @Before
    public void newMeeting() {
        // Clears state left on the shared meeting by earlier tests before Alice is added.
        meeting.reset();
        alice = meeting.addUser("u-alice", "Alice", "alice@xmpp.videobox");
    }

    /** Joins the meeting, whose chat has a message from Alice and one of mine. */
    private void join(boolean webinar) {
        meeting.joinMeeting(CHAT, "Quarterly review", webinar);
        // Alice's message is two seconds older than mine, so it comes first. Both bodies are the
        // keys row() and message() look up.
        messenger.receiveMessage(CHAT, alice.getUserZoomJid(), "Hello all", messenger.now() - 2000);
        messenger.receiveMessage(CHAT, messenger.getMyself().getJid(), "Hi Alice", messenger.now() - 1000);
    }

    /** The meeting screen opens its chat; the chat starts from the intent it fired. */
    private void openChat(ConfChatAttendeeItem chatItem, boolean sendEnabled) {
        confController = Robolectric.buildActivity(ConfActivity.class).setup();
        ConfActivity conf = confController.get();
        // The three false flags and the null are passed as they stand. chatItem picks the
        // recipient (null addresses everyone) and sendEnabled decides whether sending works.
        ConfThreadsFragment.startThreads(conf, CHAT, false, false, false, null, chatItem, sendEnabled);
        // startThreads only fires an intent, so the chat activity is built here from that intent,
        // as the system would build it.
        Intent intent = shadowOf(conf).getNextStartedActivity();
        chatController = Robolectric.buildActivity(SimpleActivity.class, intent).setup();
        chatActivity = chatController.get();
        idle();
        // The cast fails if a different fragment sits in android.R.id.content.
        chat = (ConfThreadsFragment) chatActivity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Layout is needed before shownTexts() and row(), which read only the list's attached
        // children.
        layout(chatActivity.getWindow().getDecorView());
    }

    /** The screens close, as the system would close them. */
    @After
    public void closeScreens() {
        // The chat closes first, then the meeting screen, in the reverse of their start order.
        if (chatController != null) {
            chatController.pause().stop().destroy();
        }
        if (confController != null) {
            confController.pause().stop().destroy();
        }
    }

    private ZoomChatSession session() {
        return messenger.findSessionById(CHAT);
    }

    private ConfBaseChatInputFragment panel() {
        // The input panel is a child fragment in panelActions. Its class tells the meeting panel
        // from the webinar one.
        return (ConfBaseChatInputFragment) chat.getChildFragmentManager().findFragmentById(R.id.panelActions);
    }

    private void send(String text) {
        View panel = panel().requireView();
        ((EditText) panel.findViewById(R.id.edtMessage)).setText(text);
        panel.findViewById(R.id.btnSend).performClick();
        idle();
        layout(chatActivity.getWindow().getDecorView());
    }

    private List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        MMThreadsRecyclerView list = chat.requireView().findViewById(R.id.threadsRecyclerView);
        // Only laid-out children are read, so a message outside the laid-out area would not be
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.txtMessage)).getText().toString());
        }
        return texts;
    }

    private View row(String text) {
        MMThreadsRecyclerView list = chat.requireView().findViewById(R.id.threadsRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.contentEquals(((TextView) row.findViewById(R.id.txtMessage)).getText())) {
                return row;
            }
        }
        // Failing here names the missing text instead of letting a NullPointerException surface
        // later.
        throw new AssertionError("no row " + text);
    }

    private ZoomMessage message(String text) {
        for (int i = 0; i < session().getMessageCount(); i++) {
            ZoomMessage message = session().getMessageAt(i);
            // Messages with a null body are skipped. null is returned when no message has this
            // body, which the edit and delete tests rely on.
            if (message.getBody() != null && text.contentEquals(message.getBody())) {
                return message;
            }
        }
        return null;
    }

    /** The menu that is up: the long-press menu or the reaction picker. */
    private ListView menu() {
        // idle() first lets the dialog fragment's show transaction run; otherwise the tag lookup
        // could find nothing.
        idle();
        // The long-press menu and the reaction picker share this tag, so a dismissed menu must be
        // gone before the next lookup.
        DialogFragment menu = (DialogFragment) chat.getChildFragmentManager().findFragmentByTag("ContextMenuDialog");
        // The list is the first child of the dialog's content view. requireDialog throws if the
        // fragment has no dialog.
        return (ListView) ((ViewGroup) menu.requireDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private List<String> labels(ListView menu) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each adapter item is a ContextMenuItem whose label is the text pick() matches.
            labels.add(((ContextMenuItem) menu.getAdapter().getItem(i)).getLabel());
        }
        return labels;
    }

    private void pick(ListView menu, String label) {
        // A label that is not offered gives position -1, which is passed on as it stands. Check
        // labels() before picking a new label.
        int position = labels(menu).indexOf(label);
        // performItemClick runs the list's item listener with that row's view, as a tap would, and
        // idle() lets the action finish.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        idle();
    }

    @Test
    public void meetingChatOpensWithTopicAndMessages() {
        join(false);
        openChat(null, true);

        assertEquals("Quarterly review", ((TextView) chat.requireView().findViewById(R.id.txtTitle)).getText().toString());
        // Both seeded messages are shown, and a plain meeting gets ConfChatInputFragment as its
        // panel.
        assertTrue(shownTexts().contains("Hello all"));
        assertTrue(shownTexts().contains("Hi Alice"));
        assertTrue(panel() instanceof ConfChatInputFragment);
    }

    @Test
    public void webinarOpensWebinarPanel() {
        join(true);
        openChat(null, true);

        // With the webinar flag, the panel is the webinar subclass and addresses all panelists by
        // default.
        assertTrue(panel() instanceof ConfWebinarChatInputFragment);
        assertEquals("To: All panelists",
                ((TextView) panel().requireView().findViewById(R.id.txtReceiver)).getText().toString());
    }

    @Test
    public void sendStoresMessageForEveryone() {
        join(false);
        openChat(null, true);

        send("Agenda is up");

        ZoomMessage sent = session().getLastMessage();
        assertEquals("Agenda is up", sent.getBody().toString());
        assertEquals(messenger.getMyself().getJid(), sent.getSenderID());
        // A null receiver is how a message to everyone is stored, and the sender is my own jid.
        assertNull(sent.getReceiverID());
        assertTrue(shownTexts().contains("Agenda is up"));
    }

    @Test
    public void sendToAttendeeGoesToThatAttendeeOnly() {
        join(false);
        openChat(new ConfChatAttendeeItem(alice), true);

        // Passing an attendee item addresses the panel to that attendee, and the stored message
        // carries Alice's jid as receiver.
        assertEquals("To: Alice", ((TextView) panel().requireView().findViewById(R.id.txtReceiver)).getText().toString());
        send("Just for you");

        assertEquals(alice.getUserZoomJid(), session().getLastMessage().getReceiverID());
        assertTrue(shownTexts().contains("Just for you"));
    }

    @Test
    public void sendingDisabledSendsNothing() {
        join(false);
        openChat(null, false);
        int count = session().getMessageCount();

        // performClick calls the click listener even on a disabled view. The unchanged count
        // therefore shows that the send path itself refuses when sending is off, not just the
        // button state.
        send("Can I talk?");

        assertEquals(count, session().getMessageCount());
        assertFalse(panel().requireView().findViewById(R.id.btnSend).isEnabled());
    }

    @Test
    public void muteDialogTogglesMuteIcon() {
        join(false);
        openChat(null, true);
        ImageView mute = chat.requireView().findViewById(R.id.btnChatMute);
        // getCreatedFromResId tells which drawable resource the icon came from, so the on and off
        // icons can be told apart.
        assertEquals(R.drawable.zm_ic_chat_notification_on, shadowOf(mute.getDrawable()).getCreatedFromResId());

        mute.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(R.drawable.zm_ic_chat_notification_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals("Unmute chat notifications", mute.getContentDescription().toString());
        assertTrue(meeting.isChatMuted());
    }

    @Test
    public void longPressOffersMeetingActionsAndEditChangesMessage() {
        join(false);
        openChat(null, true);

        // Alice's message offers copy and reply but neither edit nor delete.
        row("Hello all").performLongClick();
        List<String> others = labels(menu());
        assertTrue(others.contains("Copy text"));
        assertTrue(others.contains("Reply"));
        assertFalse(others.contains("Edit message"));
        assertFalse(others.contains("Delete"));
        ((DialogFragment) chat.getChildFragmentManager().findFragmentByTag("ContextMenuDialog")).dismiss();
        idle();

        row("Hi Alice").performLongClick();
        ListView mine = menu();
        assertTrue(labels(mine).containsAll(java.util.Arrays.asList("Copy text", "Reply", "Edit message", "Delete")));
        // Edit puts the message's text into the box, and sending then changes that message.
        pick(mine, "Edit message");
        assertEquals("Hi Alice", ((EditText) panel().requireView().findViewById(R.id.edtMessage)).getText().toString());
        send("Hi Alice, welcome");

        assertEquals("Hi Alice, welcome", message("Hi Alice, welcome").getBody().toString());
        assertTrue(message("Hi Alice, welcome").isMessageEdited());
        // No message keeps the original body, so the edit replaced it.
        assertNull(message("Hi Alice"));
    }

    @Test
    public void quoteTextPutsTheMessageInTheBoxAndSendSendsIt() {
        join(false);
        openChat(null, true);

        row("Hello all").performLongClick();
        pick(menu(), "Quote text");
        EditText box = panel().requireView().findViewById(R.id.edtMessage);
        // Quote text fills the box with "> ", the quoted body and a newline, and typed text
        // follows the newline.
        assertEquals("> Hello all\n", box.getText().toString());
        box.append("Agreed");
        assertTrue(panel().requireView().findViewById(R.id.btnSend).isEnabled());
        panel().requireView().findViewById(R.id.btnSend).performClick();
        idle();

        assertEquals("> Hello all\nAgreed", session().getLastMessage().getBody().toString());
        // The quote is sent with a null receiver, that is, to everyone.
        assertNull(session().getLastMessage().getReceiverID());
    }

    @Test
    public void deleteRemovesOwnMessage() {
        join(false);
        openChat(null, true);

        row("Hi Alice").performLongClick();
        pick(menu(), "Delete");
        // Laying out again after the delete means the removed row is no longer among the attached
        // children.
        layout(chatActivity.getWindow().getDecorView());

        assertNull(message("Hi Alice"));
        assertFalse(shownTexts().contains("Hi Alice"));
    }

    @Test
    public void reactionToggles() {
        join(false);
        openChat(null, true);
        String myJid = messenger.getMyself().getJid();

        row("Hello all").findViewById(R.id.btnAddReaction).performClick();
        // The reaction picker is read through the same menu() helper. The same emoji string is
        // used in the pick and in every lookup.
        pick(menu(), "\uD83D\uDC4D");
        assertEquals(java.util.Collections.singletonList(myJid), message("Hello all").getReactionJids("\uD83D\uDC4D"));

        layout(chatActivity.getWindow().getDecorView());
        ViewGroup reactions = row("Hello all").findViewById(R.id.panelReactions);
        // The first chip in the reactions panel is the reaction just added, and tapping it takes
        // that reaction off again.
        reactions.getChildAt(0).performClick();
        // the row is redrawn from the engine at once, before the engine's event comes
        layout(chatActivity.getWindow().getDecorView());
        assertEquals(0, ((ViewGroup) row("Hello all").findViewById(R.id.panelReactions)).getChildCount());
        idle();
        // After idle(), the engine also reports no reactors for the emoji.
        assertTrue(message("Hello all").getReactionJids("\uD83D\uDC4D").isEmpty());
    }

    @Test
    public void atTheReactionLimitMyOwnReactionCanStillBeTakenOff() {
        join(false);
        openChat(null, true);
        String hello = message("Hello all").getMessageID();
        // Adds one reaction of mine plus one from Alice for each i from 1 to MAX_REACTION_EMOJIS -
        // 1. Each of Alice's is a separate code point built from the loop index, so the message
        // reaches MAX_REACTION_EMOJIS reactions.
        messenger.addReaction(CHAT, hello, "\uD83D\uDC4D", messenger.getMyself().getJid());
        for (int i = 1; i < MMMessageItem.MAX_REACTION_EMOJIS; i++) {
            messenger.addReaction(CHAT, hello, new String(Character.toChars(0x1F600 + i)), alice.getUserZoomJid());
        }

        row("Hello all").findViewById(R.id.btnAddReaction).performClick();
        pick(menu(), "\uD83D\uDC4D");
        assertTrue(message("Hello all").getReactionJids("\uD83D\uDC4D").isEmpty());
    }

    @Test
    public void backCloses() {
        join(false);
        openChat(null, true);

        // The back button finishes the chat activity.
        chat.requireView().findViewById(R.id.btnBack).performClick();

        assertTrue(chatActivity.isFinishing());
    }
}
