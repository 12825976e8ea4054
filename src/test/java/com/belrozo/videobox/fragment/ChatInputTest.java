/*
 * Tests the chat input panel inside MMChatActivity against the engine's sessions: sending text,
 * mentions in a group, pictures and files through the attachment strip, the files screen's
 * filters, editing a message, replies in a thread, and DLP policies that warn or block. Each test
 * seeds the messenger, opens a chat as a host screen would, and takes the SessionChatInputFragment
 * from the IMThreadsFragment that the chat shows. The checks cover both sides: the message the
 * engine stored and the rows and views the screen shows.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.MMCommentActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.mediaplayer.ZMMediaPlayerActivity;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.view.mm.MMSearchFilterParams;
import com.belrozo.videobox.view.mm.MMSessionFilesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.proguard.ContextMenuItem;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The chat input panel, in a chat opened through MMChatActivity: sending text, mentions, pictures
 * and files, editing, and the DLP policy's warning and block.
 */
public class ChatInputTest extends ClientTestBase {
    /**
     * Both are set by open(); helpers that touch the screen need open() to have run first.
     */
    private MMChatActivity chat;
    private SessionChatInputFragment panel;

    private void seed() {
        messenger.addBuddy("ada@xmpp", "Ada", false);
        messenger.addBuddy("bob@xmpp", "Bob", false);
        // The mention popup is expected to list Ada, then Bob.
        messenger.addGroup("team", "Team room", messenger.getMyself().getJid(), Arrays.asList("ada@xmpp", "bob@xmpp"));
        // Ada's chat gets two messages, one from Ada at time 1000 and one from me at 2000. A
        // one-to-one test therefore starts with 2 messages, and its first sent message is the
        // third, at position 2.
        messenger.receiveMessage("ada@xmpp", "ada@xmpp", "Hi there", 1000);
        messenger.receiveMessage("ada@xmpp", messenger.getMyself().getJid(), "Hello Ada", 2000);
        // Lets the received messages settle before any screen opens.
        idle();
    }

    /** Opens the chat through MMChatActivity, whose screen puts its input panel in panelActions. */
    private void open(boolean group, String id) {
        ZMActivity host = hostActivity();
        if (group) {
            MMChatActivity.showGroupChat(host, id, null, false, false);
        } else {
            // A one-to-one chat is opened by the buddy object, a group chat by its id.
            MMChatActivity.showBuddyChat(host, messenger.getBuddyWithJID(id), null, false, false);
        }
        // The activity is built from the intent the host started, extras included.
        chat = Robolectric.buildActivity(MMChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        // The threads screen is found by its class name used as tag; the panel is that screen's
        // chatInputFragment field.
        IMThreadsFragment screen = (IMThreadsFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(IMThreadsFragment.class.getName());
        panel = (SessionChatInputFragment) screen.chatInputFragment;
        // A second idle runs what the panel posted while attaching, before the layout binds the
        // rows.
        idle();
        layout(chat.getWindow().getDecorView());
    }

    private EditText input() {
        return chat.findViewById(R.id.edtMessage);
    }

    private void send() {
        // performClick runs the listener even on a disabled view, so the enabled state is checked
        // first.
        assertTrue(chat.findViewById(R.id.btnSend).isEnabled());
        chat.findViewById(R.id.btnSend).performClick();
        idle();
        layout(chat.getWindow().getDecorView());
    }

    private ZoomChatSession session(String id) {
        return messenger.getSessionById(id);
    }

    private File writePng(String name) throws IOException {
        File file = new File(chat.getCacheDir(), name);
        // An 8 by 8 bitmap filled with one colour and saved as PNG gives a small real image for
        // the picker to return.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the picker that the panel started with the file. */
    private void pick(File file) {
        pick(new Intent().setData(Uri.fromFile(file)));
    }

    private void pick(Intent picked) {
        // Takes the intent the panel started for a result, so pick must follow the tap that starts
        // a picker; the answer is RESULT_OK with the picked data.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, picked);
        idle();
        layout(chat.getWindow().getDecorView());
    }

    private RecyclerView strip() {
        return chat.findViewById(R.id.multipartFilesRecyclerView);
    }

    @Test
    public void typedTextIsSentIntoTheEnginesSessionAndShowsInTheChat() {
        seed();
        open(false, "ada@xmpp");

        input().setText("Lunch at noon?");
        send();

        ZoomMessage sent = session("ada@xmpp").getLastMessage();
        // The engine stores the text with my jid as sender.
        assertEquals("Lunch at noon?", sent.getBody().toString());
        assertEquals(messenger.getMyself().getJid(), sent.getSenderID());
        RecyclerView list = chat.findViewById(R.id.threadsRecyclerView);
        // The 2 seeded messages plus the sent one give 3 rows, and the new one is row 2.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView row = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtMessage);
        assertEquals("Lunch at noon?", row.getText().toString());
        // The input is cleared after a send.
        assertEquals("", input().getText().toString());
    }

    @Test
    public void anEmptyInputDoesNotSend() {
        seed();
        open(false, "ada@xmpp");

        assertFalse(chat.findViewById(R.id.btnSend).isEnabled());
        // send() asserts that the button is enabled, so whitespace must enable it; what is tested
        // is that the click then adds no message and the count stays at 2.
        input().setText("  \n ");
        send();

        assertEquals(2, session("ada@xmpp").getMessageCount());
    }

    @Test
    public void anAtInAGroupOpensTheMentionPopupWithTheMembers() {
        seed();
        open(true, "team");

        // Typing @ in a group opens the popup, whose first two items are Ada and Bob.
        input().append("@");

        assertTrue(panel.commandPopup.isShowing());
        assertEquals(Arrays.asList("ada@xmpp", "bob@xmpp"), Arrays.asList(
                panel.commandPopup.getItems().get(0).getJid(), panel.commandPopup.getItems().get(1).getJid()));
    }

    @Test
    public void aMentionPickedInAGroupIsSentWithItsMentionInfo() {
        seed();
        open(true, "team");

        input().append("Hi ");
        input().append("@");
        PopupWindow popup = shadowOf(chat.getApplication()).getLatestPopupWindow();
        ListView members = (ListView) popup.getContentView();
        // Picking the first member, Ada, turns the @ into @Ada followed by a space, as the text
        // check after the next append shows.
        members.performItemClick(null, 0, 0);
        input().append("see you");
        assertEquals("Hi @Ada see you", input().getText().toString());
        send();

        ZoomMessage sent = session("team").getLastMessage();
        assertEquals("Hi @Ada see you", sent.getBody().toString());
        // The mention is stored with positions: "Hi " takes 0 to 2, so @Ada starts at 3 and its
        // last letter is at 6; the end is inclusive.
        ZMsgProtos.AtInfoItem mention = sent.getAtInfoList().getAtInfoItem(0);
        assertEquals("ada@xmpp", mention.getJid());
        assertEquals(1, mention.getType());
        assertEquals(3, mention.getPositionStart());
        assertEquals(6, mention.getPositionEnd());
    }

    @Test
    public void aPickedImageShowsInTheStripItsDeleteRemovesItAndSendSendsIt() throws IOException {
        seed();
        open(false, "ada@xmpp");
        // Reading images needs this permission, granted before the photo button opens a picker.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File first = writePng("first.png");
        File second = writePng("second.png");

        // Each picker needs its own tap, since pick uses up one started activity.
        chat.findViewById(R.id.btnPhoto).performClick();
        pick(first);
        chat.findViewById(R.id.btnPhoto).performClick();
        pick(second);
        assertEquals(View.VISIBLE, strip().getVisibility());
        assertEquals(2, strip().getAdapter().getItemCount());

        // Deleting the card at position 0 drops the first image and leaves second.png.
        strip().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        idle();
        layout(chat.getWindow().getDecorView());
        assertEquals(1, strip().getChildCount());
        send();

        ZoomMessage sent = session("ada@xmpp").getLastMessage();
        // Only the remaining image is sent, as one message of content type 5.
        assertEquals(second.getPath(), sent.getFilePath());
        assertEquals(5, sent.getContentType());
        assertEquals(3, session("ada@xmpp").getMessageCount());
        // The strip is emptied after the send.
        assertEquals(0, strip().getAdapter().getItemCount());
    }

    private File writeFile(String name) throws IOException {
        File file = new File(chat.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A few text bytes are enough, since the checks go by the file's name and path.
            out.write("agenda".getBytes());
        }
        return file;
    }

    /** "Send a file", then "Files on this device", whose picker answers with the file. */
    private void pickFromDevice(File file) {
        // The send-file button opens a menu dialog in the panel's parent fragment manager; its
        // ListView is found by searching the dialog's views.
        chat.findViewById(R.id.btnSendFile).performClick();
        idle();
        ListView menu = null;
        for (Fragment f : panel.getParentFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                menu = find(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        assertNotNull(menu);
        int local = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            // The item is chosen by its label, so the menu's order does not matter.
            if (item instanceof ContextMenuItem && "Files on this device".equals(((ContextMenuItem) item).getLabel())) {
                local = i;
            }
        }
        menu.performItemClick(null, local, 0);
        idle();
        pick(file);
    }

    @Test
    public void aFileFromTheSendAFileMenuIsSentAsAFileMessage() throws IOException {
        seed();
        open(false, "ada@xmpp");
        File notes = writeFile("notes.txt");

        pickFromDevice(notes);
        assertEquals(1, strip().getAdapter().getItemCount());
        send();

        ZoomMessage sent = session("ada@xmpp").getLastMessage();
        // A file is sent as content type 10 with its path, and with its name as the body.
        assertEquals(10, sent.getContentType());
        assertEquals(notes.getPath(), sent.getFilePath());
        assertEquals("notes.txt", sent.getBody().toString());
    }

    @Test
    public void filesPastTheStripsTenCardsStayOutWithTheLimitsToast() throws IOException {
        seed();
        open(false, "ada@xmpp");
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        chat.findViewById(R.id.btnPhoto).performClick();
        // One ClipData of nine pictures, p0 and then p1 to p8, fills nine cards in a single pick.
        ClipData pictures = ClipData.newRawUri("pictures", Uri.fromFile(writePng("p0.png")));
        for (int i = 1; i < 9; i++) {
            pictures.addItem(new ClipData.Item(Uri.fromFile(writePng("p" + i + ".png"))));
        }
        Intent picked = new Intent();
        picked.setClipData(pictures);
        pick(picked);

        // agenda.txt makes the tenth card; notes.txt would be the eleventh, so it is refused with
        // the toast and the count stays at 10.
        pickFromDevice(writeFile("agenda.txt"));
        pickFromDevice(writeFile("notes.txt"));
        assertEquals(10, strip().getAdapter().getItemCount());
        assertEquals("You can add at most 10 cards", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnAVideoFileMessageOpensThePlayerOnItsFile() throws IOException {
        seed();
        open(false, "ada@xmpp");
        File clip = writeFile("clip.mp4");
        // The clip goes through the device-file menu like any other file.
        pickFromDevice(clip);
        send();

        RecyclerView list = chat.findViewById(R.id.threadsRecyclerView);
        // Row 2 is the sent clip, after the two seeded messages.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent player = shadowOf(chat).getNextStartedActivity();
        assertEquals(ZMMediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the file's path as an extra.
        assertEquals(clip.getPath(), player.getStringExtra(ZMMediaPlayerActivity.EXTRA_VIDEO_PATH));
    }

    @Test
    public void aSentPictureAndFileShowInTheChatsFilesUnderTheirFilters() throws IOException {
        seed();
        open(false, "ada@xmpp");
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        chat.findViewById(R.id.btnPhoto).performClick();
        pick(writePng("photo.png"));
        send();
        pickFromDevice(writeFile("notes.txt"));
        send();

        // Filter 2 lists only the picture, and filter 1 only the file.
        assertEquals(Arrays.asList("photo.png"), sessionFiles(2));
        assertEquals(Arrays.asList("notes.txt"), sessionFiles(1));
    }

    /** The names in the chat's files screen, opened as its info screen opens it, under the filter of that file type. */
    private List<String> sessionFiles(int fileType) {
        // An empty fragment is added to the chat to serve as the caller that launch starts the
        // files screen from, as the chat's info screen would.
        Fragment chatInfo = new Fragment();
        chat.getSupportFragmentManager().beginTransaction().add(chatInfo, "chatInfo").commitNow();
        MMSessionFilesFragment.launch(chatInfo, "ada@xmpp", 0, 5, null);
        SimpleActivity files = Robolectric.buildActivity(SimpleActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        // The filters button starts a picker; answering it with MMSearchFilterParams of the file
        // type applies that filter.
        files.findViewById(R.id.filters_btn).performClick();
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("filters_serializable", new MMSearchFilterParams(fileType)));
        idle();
        layout(files.getWindow().getDecorView());
        RecyclerView list = files.findViewById(R.id.rvItems);
        List<String> names = new ArrayList<>();
        // Reading rows by position needs the layout above to have bound them.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtFileName)).getText().toString());
        }
        return names;
    }

    private static ListView find(View view) {
        // Searches the view tree depth first and returns the first ListView found, or null when
        // there is none.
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

    @Test
    public void editingAMessageFromTheChatsMenuChangesItsTextAndLeavesEditMode() {
        seed();
        open(false, "ada@xmpp");
        IMThreadsFragment screen = (IMThreadsFragment) panel.threadsFragment;
        RecyclerView list = chat.findViewById(R.id.threadsRecyclerView);

        // Row 1 is my own message, Hello Ada; a long click opens its menu as a dialog in the
        // threads screen's child fragment manager.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        idle();
        ListView menu = null;
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                menu = find(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("Edit message".equals(((ContextMenuItem) menu.getAdapter().getItem(i)).getLabel())) {
                menu.performItemClick(null, i, 0);
            }
        }
        idle();
        // Edit mode puts the message's current text into the input.
        assertEquals("Hello Ada", input().getText().toString());
        input().setText("Hello again, Ada");
        chat.findViewById(R.id.btnConfirmEdit).performClick();
        idle();

        ZoomMessage edited = session("ada@xmpp").getMessageAt(1);
        assertEquals("Hello again, Ada", edited.getBody().toString());
        // The edited message keeps its place at index 1 and is flagged as edited, and the panel
        // then leaves edit mode.
        assertTrue(edited.isMessageEdited());
        assertNull(panel.getEditingMessageId());
        assertEquals(View.GONE, chat.findViewById(R.id.panelEditActions).getVisibility());
        assertEquals("", input().getText().toString());
    }

    private void addPolicy(int action) {
        // Adds one policy, cards, that matches the keyword 4111 with the given action; the warn
        // test passes 2 and the block test 3.
        messenger.addDlpPolicy(IMProtos.DlpPolicy.newBuilder().setPolicyID("cards").setPolicyName("Card numbers")
                .setActionType(action).addKeywords("4111").build());
    }

    @Test
    public void aTextMatchingAWarnPolicyIsSentOnlyOnConfirm() {
        seed();
        addPolicy(2);
        open(false, "ada@xmpp");

        input().setText("My card is 4111 1111");
        send();
        // The matching text brings up a warning and is held back: the session still has only its 2
        // seeded messages.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals(2, session("ada@xmpp").getMessageCount());

        // Confirming sends the text, clears the input and records a policy event with user action
        // 2 and the sent message's id.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("My card is 4111 1111", session("ada@xmpp").getLastMessage().getBody().toString());
        assertEquals("", input().getText().toString());
        IMProtos.DlpPolicyEvent event = messenger.getDlpPolicyEvents().get(0);
        assertEquals(2, event.getUserActionType());
        assertEquals(session("ada@xmpp").getLastMessage().getMessageID(), event.getMessageId());
    }

    @Test
    public void aTextMatchingABlockPolicyIsNotSent() {
        seed();
        addPolicy(3);
        open(false, "ada@xmpp");

        input().setText("My card is 4111 1111");
        send();

        // A block also shows a dialog, but nothing is sent, the text stays in the input, and the
        // event records user action 4.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, session("ada@xmpp").getMessageCount());
        assertEquals("My card is 4111 1111", input().getText().toString());
        assertEquals(4, messenger.getDlpPolicyEvents().get(0).getUserActionType());
    }

    @Test
    public void theThreadScreensPanelSendsRepliesToItsThread() {
        seed();
        open(false, "ada@xmpp");
        // The root is Ada's Hi there, the message at position 0.
        ZoomMessage root = session("ada@xmpp").getMessageAt(0);
        RecyclerView list = chat.findViewById(R.id.threadsRecyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        IMThreadsFragment screen = (IMThreadsFragment) panel.threadsFragment;
        // The Reply item is searched for in every dialog fragment of the threads screen; fragments
        // with no dialog are skipped.
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            ListView menu = f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    ? find(((DialogFragment) f).getDialog().getWindow().getDecorView()) : null;
            for (int i = 0; menu != null && i < menu.getAdapter().getCount(); i++) {
                if ("Reply".equals(((ContextMenuItem) menu.getAdapter().getItem(i)).getLabel())) {
                    menu.performItemClick(null, i, 0);
                }
            }
        }
        idle();
        // Reply starts MMCommentActivity on the root's thread, and the activity is built from that
        // started intent.
        MMCommentActivity thread = Robolectric.buildActivity(MMCommentActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        idle();

        EditText reply = thread.findViewById(R.id.edtMessage);
        // The reply box takes focus when the thread opens.
        assertTrue(reply.hasFocus());
        reply.setText("Hi to you too");
        thread.findViewById(R.id.btnSend).performClick();
        idle();

        ZoomMessage sent = session("ada@xmpp").getLastMessage();
        assertEquals("Hi to you too", sent.getBody().toString());
        // The reply carries the root's id as its thread id, and the thread screen lists it as its
        // one reply.
        assertEquals(root.getMessageID(), sent.getThreadID());
        layout(thread.getWindow().getDecorView());
        RecyclerView replies = thread.findViewById(R.id.commentsRecyclerView);
        assertEquals(1, replies.getAdapter().getItemCount());
    }
}
