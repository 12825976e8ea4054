/*
 * Robolectric tests that drive the chat screen end to end against the base class's messenger
 * engine: it is seeded with buddies, a group and timed messages, a chat is opened by clicking its
 * row in a real chats list, and the tests then click, long-press and type on MMChatActivity and
 * check its views, the intents it starts, the clipboard and the engine's state. The helpers share
 * one flow. row() lays the screen out again and returns a row's view. A long-press shows a
 * DialogFragment in the chat fragment's child fragment manager. menu() finds that dialog's
 * ListView, and labels() reads its ContextMenuItem labels so tests tap entries by label. Every
 * test calls seedChats() first, because row positions and expected texts depend on its order and
 * timestamps.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.MMChatInfoActivity;
import com.belrozo.videobox.MMCommentActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.DeepLinkV2Manager;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.mm.SendMessageParamBean;
import com.belrozo.videobox.view.mm.MMChatBuddiesGridView;
import com.belrozo.videobox.view.mm.MMChatsListView;
import com.belrozo.videobox.view.mm.MMContentMessageAnchorInfo;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.proguard.ChatListItem;
import us.zoom.proguard.ChatUiHelper;
import us.zoom.proguard.ContextMenuItem;
import us.zoom.proguard.FontStyleUtils;
import us.zoom.proguard.IMThreadsTabletFragment;
import us.zoom.proguard.MessageShortcutCommand;
import us.zoom.proguard.PersistentMeetingInfo;
import us.zoom.proguard.RecyclerItemListener;
import us.zoom.proguard.WebviewCommandEvent;
import us.zoom.proguard.WebviewServiceProvider;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class ChatScreenTest extends ClientTestBase {

    /**
     * Seeds Ada and Bob, a group with id "team", and four messages with rising times 1000 to 4000.
     * The Ada chat then holds Ada's message at position 0 and mine at 1. The team chat holds Bob's
     * at 0 and Ada's at 1. Tests index rows by these positions, and the copy-link test expects the
     * times 1000 and 2000 in its links.
     */
    private void seedChats() {
        messenger.addBuddy("ada@xmpp", "Ada", false);
        messenger.addBuddy("bob@xmpp", "Bob", false);
        messenger.addGroup("team", "Team room", "bob@xmpp", Arrays.asList("ada@xmpp"));
        messenger.receiveMessage("ada@xmpp", "ada@xmpp", "Hi there", 1000);
        // Sent from my own JID, so this is the row that offers Edit message and Delete, and that
        // shows "Me" as its sender.
        messenger.receiveMessage("ada@xmpp", messenger.getMyself().getJid(), "Hello Ada", 2000);
        messenger.receiveMessage("team", "bob@xmpp", "Stand-up at ten", 3000);
        messenger.receiveMessage("team", "ada@xmpp", "On my way", 4000);
        // Called before any screen is built, so every seeded event has been handled before a list
        // loads.
        idle();
    }

    /**
     * Taps the chat's row in the chats list, whose host opens it through MMChatActivity, and starts
     * MMChatActivity from the intent that fires.
     */
    private MMChatActivity openChat(boolean group, String id) {
        ZMActivity host = hostActivity();
        MMChatsListView chats = new MMChatsListView(host);
        host.setContentView(chats);
        chats.loadAllItems();
        // Opens chats the way the chats list's host does. A group row passes its chat id straight
        // to showGroupChat. A buddy row first looks up the buddy by the row's JID.
        chats.setOnRecyclerViewListener(new RecyclerItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                ChatListItem item = chats.getItem(position);
                if (item.isGroup()) {
                    MMChatActivity.showGroupChat(host, item.getChatId(), null, false, false);
                } else {
                    MMChatActivity.showBuddyChat(host, messenger.getBuddyWithJID(item.getChatId()), null, false, false);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so without this layout the click below would throw.
        layout(chats);
        for (int position = 0; position < chats.getAdapter().getItemCount(); position++) {
            ChatListItem item = chats.getItem(position);
            // Both the id and the group flag must match, since a buddy JID and a group id could be
            // the same string; null items are skipped.
            if (item != null && item.getChatId().equals(id) && item.isGroup() == group) {
                chats.findViewHolderForAdapterPosition(position).itemView.performClick();
            }
        }
        // Pops the intent the click fired. If no row matched, nothing was started and the null
        // intent fails the build below.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup() takes the activity through create, start and resume before the test reads its
        // views.
        MMChatActivity chat = Robolectric.buildActivity(MMChatActivity.class, intent).setup().get();
        idle();
        // Lays out the decor view so the message list has bound rows for rowText and row().
        layout(chat.getWindow().getDecorView());
        return chat;
    }

    private static MMThreadsRecyclerView list(MMChatActivity chat) {
        return chat.findViewById(R.id.threadsRecyclerView);
    }

    /**
     * The position must already be laid out (see row()), or the view holder is null and this
     * throws.
     */
    private static String rowText(MMThreadsRecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String title(MMChatActivity chat) {
        return ((TextView) chat.findViewById(R.id.txtTitle)).getText().toString();
    }

    private static IMThreadsFragment chatFragment(MMChatActivity chat) {
        // Looked up by the tag equal to the fragment's class name. The long-press menus live in
        // its child fragment manager.
        return (IMThreadsFragment) chat.getSupportFragmentManager().findFragmentByTag(IMThreadsFragment.class.getName());
    }

    private static View row(MMChatActivity chat, int position) {
        // Lays out again on every call, because an edit, a new message or a reaction changes the
        // adapter. A stale layout could leave the position unbound or show old text.
        layout(chat.getWindow().getDecorView());
        return list(chat).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The menu the chat screen shows now (a long-press menu or the reaction picker). */
    private static ListView menu(MMChatActivity chat) {
        return menu(chatFragment(chat));
    }

    /**
     * Idles first so a dialog shown through a fragment transaction is attached. Returns the
     * ListView of the first child DialogFragment whose dialog is showing, or null when none is.
     */
    private static ListView menu(Fragment screen) {
        idle();
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return find(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        return null;
    }

    /** Back on the menu. */
    private static void closeMenu(MMChatActivity chat) {
        // Cancels the dialog of every child DialogFragment, showing or not, then idles so the
        // dismissal is done. Without this, menu() could still find the previous menu after the
        // next long-press.
        for (Fragment f : chatFragment(chat).getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ((DialogFragment) f).getDialog().cancel();
            }
        }
        idle();
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when the tree has
     * none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Assumes every adapter item is a ContextMenuItem, which holds for both the long-press menu
     * and the reaction picker.
     */
    private static List<String> labels(ListView menu) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            labels.add(((ContextMenuItem) menu.getAdapter().getItem(i)).getLabel());
        }
        return labels;
    }

    /** Long-presses the row and taps the menu's entry with that label. */
    private static void longPressAndTap(MMChatActivity chat, int position, String label) {
        // The entry is found by its label, so tests do not depend on the menu's order.
        // performItemClick gets a null view and id 0.
        row(chat, position).performLongClick();
        ListView menu = menu(chat);
        menu.performItemClick(null, labels(menu).indexOf(label), 0);
        idle();
    }

    @Test
    public void aOneToOneChatOpensWithItsMessagesAndTheContactsName() {
        seedChats();
        MMChatActivity chat = openChat(false, "ada@xmpp");

        assertEquals("Ada", title(chat));
        MMThreadsRecyclerView list = list(chat);
        // Only the two messages of the Ada chat show; the team chat's messages do not leak in.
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

        // Time 5000 is later than every seeded message, so the new row is expected last, at
        // position 2.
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

    @Test
    public void theLongPressMenuListsWhatTheMessageAllows() {
        seedChats();
        MMChatActivity chat = openChat(false, "ada@xmpp");

        // Row 1 is my message and row 0 is Ada's. The menu is closed in between so menu() cannot
        // return the first dialog again.
        row(chat, 1).performLongClick();
        List<String> mine = labels(menu(chat));
        closeMenu(chat);
        row(chat, 0).performLongClick();
        List<String> adas = labels(menu(chat));

        assertTrue(mine.containsAll(Arrays.asList("Copy message", "Reply", "Edit message", "Delete")));
        assertTrue(adas.containsAll(Arrays.asList("Copy message", "Reply")));
        // Edit message and Delete are offered only on my own message; Copy message and Reply are
        // offered on both.
        assertTrue(!adas.contains("Edit message") && !adas.contains("Delete"));
    }

    @Test
    public void copyPutsTheMessageOnTheClipboard() {
        seedChats();
        MMChatActivity chat = openChat(false, "ada@xmpp");

        longPressAndTap(chat, 0, "Copy message");

        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hi there", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void editPutsMyMessageInTheInputAndSendSavesIt() {
        seedChats();
        MMChatActivity chat = openChat(false, "ada@xmpp");

        longPressAndTap(chat, 1, "Edit message");
        EditText input = chat.findViewById(R.id.edtMessage);
        assertEquals("Hello Ada", input.getText().toString());
        // An activated row marks the message being edited while its text sits in the input.
        assertTrue(row(chat, 1).isActivated());

        input.setText("Hello again, Ada");
        chat.findViewById(R.id.btnSend).performClick();
        idle();

        // The edit is saved in place: still one row at position 1, now with the edited marker
        // shown.
        assertEquals("Hello again, Ada", rowText(list(chat), 1, R.id.txtMessage));
        assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.txtEdited).getVisibility());
    }

    @Test
    public void replyOpensTheThreadWithItsReplies() {
        seedChats();
        // The reply at time 3500 belongs to the thread of Bob's message, which is row 0 of the
        // team chat.
        String threadId = messenger.findSessionById("team").getMessageAt(0).getMessageID();
        messenger.receiveReply("team", threadId, "ada@xmpp", "I'll be late", 3500);
        idle();
        MMChatActivity chat = openChat(true, "team");

        longPressAndTap(chat, 0, "Reply");

        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(MMCommentActivity.class.getName(), intent.getComponent().getClassName());
        MMCommentActivity thread = Robolectric.buildActivity(MMCommentActivity.class, intent).setup().get();
        layout(thread.getWindow().getDecorView());
        // The thread screen shows the root as sender and body, and the reply as its first comment
        // row.
        assertEquals("Bob: Stand-up at ten", ((TextView) thread.findViewById(R.id.txtThreadRoot)).getText().toString());
        MMThreadsRecyclerView replies = thread.findViewById(R.id.commentsRecyclerView);
        assertEquals("I'll be late", rowText(replies, 0, R.id.txtMessage));
    }

    @Test
    public void deleteTakesMyMessageOut() {
        seedChats();
        MMChatActivity chat = openChat(false, "ada@xmpp");

        longPressAndTap(chat, 1, "Delete");

        // Both the list and the engine's session drop from two messages to one.
        assertEquals(1, list(chat).getAdapter().getItemCount());
        assertEquals(1, messenger.findSessionById("ada@xmpp").getMessageCount());
    }

    @Test
    public void aReactionTapAddsItAndASecondTapTakesItOff() {
        seedChats();
        MMChatActivity chat = openChat(true, "team");

        row(chat, 0).findViewById(R.id.btnAddReaction).performClick();
        ListView picker = menu(chat);
        // Picks the picker entry whose label is that emoji string. The reaction chip shows the
        // emoji with count 1 and is selected because the reaction is mine.
        picker.performItemClick(null, labels(picker).indexOf("\uD83D\uDC4D"), 0);
        idle();
        ViewGroup reactions = row(chat, 0).findViewById(R.id.panelReactions);
        assertEquals(1, reactions.getChildCount());
        assertEquals("\uD83D\uDC4D 1", ((TextView) reactions.getChildAt(0)).getText().toString());
        assertTrue(reactions.getChildAt(0).isSelected());

        // the row is redrawn from the engine at once, before the engine's event comes
        reactions.getChildAt(0).performClick();
        assertEquals(0, ((ViewGroup) row(chat, 0).findViewById(R.id.panelReactions)).getChildCount());
        // The engine's message has no reactions left, not only the row.
        assertTrue(messenger.findSessionById("team").getMessageAt(0).getReactionEmojis().isEmpty());
    }

    @Test
    public void atTheReactionLimitMyOwnReactionCanStillBeTakenOff() {
        seedChats();
        String first = messenger.findSessionById("team").getMessageAt(0).getMessageID();
        messenger.addReaction("team", first, "\uD83D\uDC4D", messenger.getMyself().getJid());
        // Adds MAX_REACTION_EMOJIS - 1 distinct reactions from Ada, each a different code point.
        // With mine, the message is at the limit; with a limit of 10, the loop runs for i = 1 to
        // 9. Picking my own emoji must still remove it rather than be refused.
        for (int i = 1; i < MMMessageItem.MAX_REACTION_EMOJIS; i++) {
            messenger.addReaction("team", first, new String(Character.toChars(0x1F600 + i)), "ada@xmpp");
        }
        MMChatActivity chat = openChat(true, "team");

        row(chat, 0).findViewById(R.id.btnAddReaction).performClick();
        ListView picker = menu(chat);
        picker.performItemClick(null, labels(picker).indexOf("\uD83D\uDC4D"), 0);
        idle();
        assertFalse(messenger.findSessionById("team").getMessageAt(0).getReactionEmojis().contains("\uD83D\uDC4D"));
    }

    @Test
    public void theInfoButtonOpensTheGroupsInfoWithItsMembers() {
        seedChats();
        MMChatActivity chat = openChat(true, "team");

        chat.findViewById(R.id.btnInfo).performClick();

        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(MMChatInfoActivity.class.getName(), intent.getComponent().getClassName());
        MMChatInfoActivity info = Robolectric.buildActivity(MMChatInfoActivity.class, intent).setup().get();
        assertEquals("Team room", ((TextView) info.findViewById(R.id.txtTitle)).getText().toString());
        MMChatBuddiesGridView members = info.findViewById(R.id.gvBuddies);
        assertEquals(4, members.getAdapter().getCount()); // me, Ada, Bob and the add cell
    }

    @Test
    public void searchAndVideoCallHandOnWithTheChat() {
        seedChats();
        MMChatActivity chat = openChat(false, "ada@xmpp");

        // Each getNextStartedActivity call pops one intent, so reading it right after each click
        // pairs every intent with its button.
        chat.findViewById(R.id.btnSearch).performClick();
        Intent search = shadowOf(chat).getNextStartedActivity();
        chat.findViewById(R.id.btnVideoCall).performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();

        assertEquals(ChatUiHelper.ACTION_CHAT_SEARCH, search.getAction());
        assertEquals("ada@xmpp", search.getStringExtra(ChatUiHelper.EXTRA_SESSION_ID));
        assertEquals(MMChatInputFragment.ACTION_VIDEO_CALL, call.getAction());
        // Both intents carry the chat's session id, here Ada's JID.
        assertEquals("ada@xmpp", call.getStringExtra(MMChatInputFragment.EXTRA_SESSION_ID));
    }

    @Test
    public void anchorModeShowsTheJumpButtonWhichOpensTheChat() {
        seedChats();
        // The anchor points at the team chat's second message. Anchor mode opens the thread list
        // in a SimpleActivity instead of the chat screen.
        MMContentMessageAnchorInfo anchor = new MMContentMessageAnchorInfo();
        anchor.setSessionId("team");
        anchor.setMsgGuid(messenger.findSessionById("team").getMessageAt(1).getMessageID());
        ZMActivity host = hostActivity();
        IMThreadsFragment.showAnchorMessageInActivity(host, anchor);
        SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();

        View jump = screen.findViewById(R.id.btnJump);
        assertEquals(View.VISIBLE, jump.getVisibility());
        // In anchor mode the jump button shows and search is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btnSearch).getVisibility());
        jump.performClick();

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MMChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("team", intent.getStringExtra(MMChatActivity.EXTRA_GROUP_ID));
        // The main looper is moved on by 500 ms before the finish is checked, so a finish posted
        // with a delay up to that long has run.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aChatAppsMessageShortcutReachesTheWebviewServiceWithItsParams() {
        seedChats();
        // Registers a message shortcut for the bot with JID polly@xmpp. Its label, "Make a poll",
        // is the entry that appears in the long-press menu.
        messenger.addChatAppMessageShortcut("polly@xmpp", ZMsgProtos.OneChatAppShortcut.newBuilder()
                .setActionId("poll-1").setTitle("Make a poll").setLabel("Make a poll").setAction("command").build());
        // Clears earlier commands so the count below covers only this test's tap.
        WebviewServiceProvider.getService().clearState();
        MMChatActivity chat = openChat(true, "team");
        String messageId = messenger.findSessionById("team").getMessageAt(0).getMessageID();

        longPressAndTap(chat, 0, "Make a poll");

        List<WebviewCommandEvent> sent = WebviewServiceProvider.getService().getSentCommands();
        assertEquals(1, sent.size());
        // One command of type 0. It carries the shortcut's title and action id, the bot's JID, the
        // pressed message's id, and the chat id as the parent.
        assertEquals(0, sent.get(0).getType());
        MessageShortcutCommand command = (MessageShortcutCommand) sent.get(0).getCommand();
        assertEquals("Make a poll", command.getSession().getTitle());
        assertEquals("poll-1", command.getSession().getActionId());
        assertEquals("polly@xmpp", command.getSession().getBotId());
        assertEquals(messageId, command.getSession().getMsgId());
        assertEquals("team", command.getSession().getParentId());
    }

    @Test
    public void copyLinkPutsEachMadeLinkOnTheClipboardOnce() {
        seedChats();
        MMChatActivity chat = openChat(false, "ada@xmpp");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        List<String> copied = new ArrayList<>();
        // Records every clipboard change rather than reading only the last clip, so a copy made
        // twice would show as an extra entry.
        clipboard.addPrimaryClipChangedListener(
                () -> copied.add(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));

        // Copies the link of both rows of the Ada chat in turn.
        for (int position = 0; position < 2; position++) {
            row(chat, position).performLongClick();
            ListView menu = menu(chat);
            List<String> labels = labels(menu);
            // the entry carries the new-feature mark until a link was copied
            labels.replaceAll(label -> label.startsWith("Copy link to message") ? "Copy link to message" : label);
            menu.performItemClick(null, labels.indexOf("Copy link to message"), 0);
            idle();
        }
        // Each link is the prefix plus the URL-encoded session id ("@" becomes "%40") and the
        // message's time, 1000 and 2000 from seedChats. The equality also proves exactly one copy
        // per tap.
        assertEquals(Arrays.asList(DeepLinkV2Manager.LINK_PREFIX + "?sid=ada%40xmpp&t=1000",
                DeepLinkV2Manager.LINK_PREFIX + "?sid=ada%40xmpp&t=2000"), copied);
    }

    @Test
    public void quotePutsTheMessageInTheInputAsAQuoteAndSendSendsIt() {
        seedChats();
        MMChatActivity chat = openChat(false, "ada@xmpp");

        longPressAndTap(chat, 0, "Quote message");
        EditText input = chat.findViewById(R.id.edtMessage);
        // A quote puts "> ", the body and a line break in the input. Appended text goes after it,
        // and the send button is enabled.
        assertEquals("> Hi there\n", input.getText().toString());
        input.append("Sure");
        assertTrue(chat.findViewById(R.id.btnSend).isEnabled());
        chat.findViewById(R.id.btnSend).performClick();
        idle();

        assertEquals("> Hi there\nSure", messenger.findSessionById("ada@xmpp").getLastMessage().getBody().toString());
    }

    /** A message of mine in the chat with the file (msgType 5 a picture, 10 a file), as sendMessage stores it. */
    private File sendFile(String name, int msgType, ZMsgProtos.FontStyle style) throws IOException {
        // Written into the app's cache dir with its own name as its bytes, so the save tests can
        // compare the saved copy's content with the name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes());
        SendMessageParamBean bean = new SendMessageParamBean();
        bean.setSessionID("ada@xmpp");
        bean.setMsgType(msgType);
        bean.setFile(file.getPath());
        bean.setFontStyle(style);
        messenger.sendMessage(bean, true);
        return file;
    }

    @Test
    public void saveImageAndSaveVideoPutTheFilesInTheSharedFolders() throws IOException {
        seedChats();
        // Sent after the two seeded messages, so the picture lands at position 2 and the video at
        // 3.
        sendFile("photo.png", 5, null);
        sendFile("clip.mp4", 10, null);
        MMChatActivity chat = openChat(false, "ada@xmpp");

        longPressAndTap(chat, 2, "Save image");
        // Each save confirms with a toast naming the shared folder.
        assertEquals("Saved to Pictures", ShadowToast.getTextOfLatestToast());
        longPressAndTap(chat, 3, "Save video");
        assertEquals("Saved to Movies", ShadowToast.getTextOfLatestToast());

        // The saved copies hold the same bytes that sendFile wrote.
        assertEquals("photo.png", new String(Files.readAllBytes(new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png").toPath())));
        assertEquals("clip.mp4", new String(Files.readAllBytes(new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4").toPath())));
    }

    @Test
    public void saveEmojiAddsTheCustomEmojiToMySavedEmojis() throws IOException {
        seedChats();
        // The picture carries a font style with one image-type item holding an emoji id. Save
        // emoji adds that id to the engine's saved emojis.
        sendFile("party.png", 5, ZMsgProtos.FontStyle.newBuilder().addItem(ZMsgProtos.FontStyleItem.newBuilder()
                .setType(FontStyleUtils.TYPE_IMAGE).setEmojiId("emoji-party")).build());
        MMChatActivity chat = openChat(false, "ada@xmpp");

        longPressAndTap(chat, 2, "Save emoji");

        assertEquals(Arrays.asList("emoji-party"), messenger.getSavedEmojis());
    }

    @Test
    public void aFailedSendShowsAsFailedAndResendSendsIt() {
        seedChats();
        MMChatActivity chat = openChat(false, "ada@xmpp");
        // Set before typing, so only this send fails. The new message becomes row 2, after the two
        // seeded ones.
        messenger.failNextSend();

        ((EditText) chat.findViewById(R.id.edtMessage)).setText("Are you there?");
        chat.findViewById(R.id.btnSend).performClick();
        idle();
        assertEquals(View.VISIBLE, row(chat, 2).findViewById(R.id.txtSendFailed).getVisibility());
        longPressAndTap(chat, 2, "Resend");

        // Resend hides the failed marker and clears the flag on the engine's message.
        assertEquals(View.GONE, row(chat, 2).findViewById(R.id.txtSendFailed).getVisibility());
        assertFalse(messenger.findSessionById("ada@xmpp").getLastMessage().isSendFailed());
    }

    @Test
    public void aGroupsVideoCallButtonShowsWithItsMeetingAndHandsOn() {
        seedChats();
        MMChatActivity chat = openChat(true, "team");
        // A group shows no video call button until its persistent meeting info is set.
        assertEquals(View.GONE, chat.findViewById(R.id.btnVideoCall).getVisibility());

        messenger.getGroupById("team").setPersistentMeetingInfo(new PersistentMeetingInfo(4000L, 7600L, true, false));
        idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btnVideoCall).getVisibility());
        chat.findViewById(R.id.btnVideoCall).performClick();

        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(MMChatInputFragment.ACTION_VIDEO_CALL, call.getAction());
        assertEquals("team", call.getStringExtra(MMChatInputFragment.EXTRA_SESSION_ID));
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void onALargeScreenReplyKeepsTheThreadInThePane() {
        seedChats();
        MMChatActivity chat = openChat(true, "team");
        MMContentMessageAnchorInfo anchor = new MMContentMessageAnchorInfo();
        anchor.setSessionId("team");
        anchor.setMsgGuid(messenger.findSessionById("team").getMessageAt(0).getMessageID());
        IMThreadsFragment.showAnchorMessage(chatFragment(chat), anchor);
        idle();
        FragmentManager pane = chat.getSupportFragmentManager();
        IMThreadsFragment tablet = (IMThreadsFragment) pane.findFragmentByTag(IMThreadsTabletFragment.class.getName());
        layout(tablet.requireView());

        MMThreadsRecyclerView list = tablet.requireView().findViewById(R.id.threadsRecyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The menu is found in the tablet fragment's child fragment manager, not the chat
        // fragment's.
        ListView menu = menu(tablet);
        menu.performItemClick(null, labels(menu).indexOf("Reply"), 0);
        idle();

        // Reply adds the comments fragment to the same manager and removes the tablet fragment, so
        // the thread stays in the pane rather than starting MMCommentActivity.
        Fragment thread = pane.findFragmentByTag(MMCommentActivity.MMCommentsFragment.class.getName());
        assertTrue(thread != null && thread.isAdded());
        assertEquals("Bob: Stand-up at ten",
                ((TextView) thread.requireView().findViewById(R.id.txtThreadRoot)).getText().toString());
        assertNull(pane.findFragmentByTag(IMThreadsTabletFragment.class.getName()));
    }

    @Test
    public void theCopyLinkRowDrawsTheNewFeatureIconInPlaceOfItsMark() {
        seedChats();
        MMChatActivity chat = openChat(false, "ada@xmpp");

        row(chat, 0).performLongClick();
        ListView menu = menu(chat);
        int copyLink = 0;
        // The entry is found by prefix, because its label carries the new-feature mark.
        while (!labels(menu).get(copyLink).startsWith("Copy link to message")) {
            copyLink++;
        }
        // Renders that menu row to check how the label is drawn.
        TextView label = menu.getAdapter().getView(copyLink, null, menu).findViewById(R.id.txtLabel);

        assertFalse(label.getText().toString().contains("[new-feature]"));
        // The mark's text is gone from the label, and exactly one ImageSpan covers the label's
        // text.
        assertEquals(1, ((Spanned) label.getText()).getSpans(0, label.length(), ImageSpan.class).length);
    }
}
