/*
 * Drives the compose-shortcuts editor the way a chat screen does. Each test seeds contacts and
 * default shortcuts into the test messenger, has a chat fragment call
 * MMCustomizeComposeShortcutsFragment.show, then starts the editor from the intent that call fired
 * for a result. Assertions read the editor's RecyclerView rows below its header and the engine's
 * saved customized list, so each test checks both what is shown and what back, a drag or the reset
 * menu writes. The fixed tools (Emoji, Phone call, GIF) come before the session's shortcuts, and
 * which of them appear depends on the contact's info.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.IMProtos;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class ComposeShortcutsTest extends ClientTestBase {
    /**
     * These contact ids serve both as buddy jids and as session ids. POLLY is also the id of
     * Polly's chat-app shortcut, which is why it appears bare in saved().
     */
    private static final String ADA = "ada@xmpp";
    private static final String POLLY = "polly@xmpp";

    /**
     * Holds the editor activity from the last open(). list(), back() and the result checks all
     * read it, so open() must run first.
     */
    private SimpleActivity activity;

    /** Ada can take phone calls; the account offers Polly's chat app. */
    private void seedContacts() {
        // Ada's contact info includes a phone number, and her editor lists Phone call. The room
        // contact, given null, gets no such row.
        messenger.addBuddy(ADA, "Ada", false).setContactInfo(false, false, "+1 555 0100");
        messenger.addBuddy(POLLY, "Polly", true);
        messenger.addChatAppShortcuts(POLLY, "polly");
    }

    /**
     * Engine defaults go in this order: file, Polly, photo, video_message. The editor shows them
     * in the same order as File, Polly, Photo and Video message at adapter positions 3 to 6. Only
     * Polly's entry is added with false.
     */
    private void seedDefaultShortcuts() {
        messenger.addDefaultComposeShortcut("file", true);
        messenger.addDefaultComposeShortcut(POLLY, false);
        messenger.addDefaultComposeShortcut("photo", true);
        messenger.addDefaultComposeShortcut("video_message", true);
    }

    /** A chat screen opens the editor for the session; the editor starts from the intent that fired. */
    private RecyclerView open(String sessionId) {
        ZMActivity chatActivity = hostActivity();
        Fragment chat = new Fragment();
        // commitNow attaches the chat fragment synchronously, so show() receives a fragment
        // already added to chatActivity.
        chatActivity.getSupportFragmentManager().beginTransaction().add(chat, "chat").commitNow();
        MMCustomizeComposeShortcutsFragment.show(chat, sessionId, 7);
        // show() starts the editor for a result, so its intent is taken from the
        // started-for-result queue, not the plain started-activity one.
        Intent intent = shadowOf(chatActivity).getNextStartedActivityForResult().intent;
        // setup() takes the editor through create, start and resume with that intent. idle() then
        // lets its posted work finish before the list is read.
        activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        idle();
        return list();
    }

    private RecyclerView list() {
        // Laying out first is needed because findViewHolderForAdapterPosition only finds holders
        // for laid-out rows. Without it, row() would get null and throw.
        layout(activity.getWindow().getDecorView());
        return activity.findViewById(R.id.shortcutsRV);
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException when the position has no laid-out holder, which fails the
        // test instead of returning a default.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows' names, below the header row. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Starts at 1 because adapter position 0 is the header row. With the seeded defaults the
        // count is 7, giving six names.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.txtShortcutName)).getText().toString());
        }
        return names;
    }

    /** The engine's compose shortcuts as "id" or "id (hidden)". */
    private List<String> saved() {
        List<String> saved = new ArrayList<>();
        for (IMProtos.CustomizedComposeShortcutItem item
                : messenger.getCustomizedComposeShortcuts().getCustomizedComposeShortcutsList()) {
            // Example: a hidden Polly entry reads "polly@xmpp (hidden)", while a visible one is
            // just its id.
            saved.add(item.getShortcutId() + (item.getIsHide() ? " (hidden)" : ""));
        }
        return saved;
    }

    private void back() {
        // Back is what saves the edits and finishes with a result, so every save check comes after
        // it.
        activity.onBackPressed();
        idle();
    }

    @Test
    public void listsTheFixedToolsThenTheSessionsShortcutsInTheEnginesOrder() {
        seedContacts();
        seedDefaultShortcuts();
        RecyclerView list = open(ADA);
        // The fixed tools come first, then the engine's default order. Row 4, Polly, starts
        // checked.
        assertEquals(Arrays.asList("Emoji", "Phone call", "File", "Polly", "Photo", "Video message"), names(list));
        assertTrue(((CheckBox) row(list, 4).findViewById(R.id.checkShortcut)).isChecked());
    }

    @Test
    public void uncheckingOneAndBackSavesItsHiddenStateAndTheOrderAndReturnsTheResult() {
        seedContacts();
        seedDefaultShortcuts();
        RecyclerView list = open(ADA);
        row(list, 4).performClick();   // Polly, a chat app's shortcut
        assertFalse(((CheckBox) row(list, 4).findViewById(R.id.checkShortcut)).isChecked());

        back();
        // Back writes the whole list, not just the changed item: all four ids in their order, with
        // only Polly marked hidden.
        assertEquals(Arrays.asList("file", POLLY + " (hidden)", "photo", "video_message"), saved());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void draggingOneUpChangesTheSavedOrder() {
        seedContacts();
        seedDefaultShortcuts();
        RecyclerView list = open(ADA);
        // Position 5 is Photo. The down event on its drag handle comes before the move, as in a
        // user's drag.
        RecyclerView.ViewHolder photo = list.findViewHolderForAdapterPosition(5);
        View handle = photo.itemView.findViewById(R.id.imgDragHandle);
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // ItemTouchHelper adds itself as an item decoration when attached, which is why decoration
        // 0 is the helper.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // mCallback is private in ItemTouchHelper, so it is read by reflection and onMove is
        // called directly instead of simulating a full drag gesture.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        // Moving Photo (position 5) onto Polly (position 4) must be accepted. Per the callback's
        // contract, true means the item was moved.
        assertTrue(callback.onMove(list, photo, list.findViewHolderForAdapterPosition(4)));
        // Laying out again rebinds the rows, so names() reads the new order.
        list = list();
        assertEquals(Arrays.asList("Emoji", "Phone call", "File", "Photo", "Polly", "Video message"), names(list));

        back();
        // The saved order has no header or fixed tools, and photo now comes before Polly.
        assertEquals(Arrays.asList("file", "photo", POLLY, "video_message"), saved());
    }

    @Test
    public void resetToDefaultFromTheMoreOptionsMenuRestoresTheDefaultList() {
        seedContacts();
        seedDefaultShortcuts();
        // A saved config with only photo (hidden) and file takes the place of the defaults in the
        // editor. The editor therefore shows just those two after the fixed tools, photo first,
        // hidden photo included.
        messenger.updateCustomizedComposeShortcutsConfig(IMProtos.ChatAppsCustomizedComposeShortcuts.newBuilder()
                .addCustomizedComposeShortcuts(IMProtos.CustomizedComposeShortcutItem.newBuilder()
                        .setShortcutId("photo").setIsHide(true).setIsInternal(true))
                .addCustomizedComposeShortcuts(IMProtos.CustomizedComposeShortcutItem.newBuilder()
                        .setShortcutId("file").setIsHide(false).setIsInternal(true))
                .build(), "earlier");
        RecyclerView list = open(ADA);
        assertEquals(Arrays.asList("Emoji", "Phone call", "Photo", "File"), names(list));

        // The more-options button opens its menu as a DialogFragment under the editor fragment's
        // child manager; it is taken as the first child below.
        activity.findViewById(R.id.moreOptionsBtn).performClick();
        idle();
        Fragment editor = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        Dialog menu = ((DialogFragment) editor.getChildFragmentManager().getFragments().get(0)).getDialog();
        // The menu's list is the first child of the dialog's content view, and item 0 is expected
        // to be Reset to default.
        ListView items = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        View reset = items.getAdapter().getView(0, null, items);
        assertEquals("Reset to default", ((TextView) reset.findViewById(R.id.txtLabel)).getText().toString());
        // performItemClick runs the list's item listener with that row's view, as a tap would.
        items.performItemClick(reset, 0, 0);
        idle();

        // Reset writes the engine defaults back in their order with nothing hidden, and the rows
        // are rebuilt to match.
        assertEquals(Arrays.asList("file", POLLY, "photo", "video_message"), saved());
        assertEquals(Arrays.asList("Emoji", "Phone call", "File", "Polly", "Photo", "Video message"), names(list()));
    }

    @Test
    public void backKeepsThePinnedMentionInItsPlaceInAChatAndInAGroup() {
        seedContacts();
        messenger.addGroup("team", "Team room", messenger.getMyself().getJid(), Arrays.asList(ADA));
        // Only giphy, mention and file are defaults, with mention in the middle, so any move of it
        // would show in saved().
        for (String id : Arrays.asList("giphy", "mention", "file")) {
            messenger.addDefaultComposeShortcut(id, true);
        }
        // The same check runs in the one-to-one chat with Ada and in the team group. The session
        // id is the assertion message, so a failure names which one.
        for (String session : Arrays.asList(ADA, "team")) {
            open(session);
            back();
            assertEquals(session, Arrays.asList("giphy", "mention", "file"), saved());
        }
    }

    @Test
    public void aRoomContactsEditorListsNoToolItCannotUse() {
        // This contact's info is set with true and no phone number. Its editor lists only Emoji
        // and GIF: photo, file and code_snippet are left out, and giphy shows as GIF.
        messenger.addBuddy("room@xmpp", "Room 4", false).setContactInfo(true, false, null);
        for (String id : Arrays.asList("photo", "giphy", "file", "code_snippet")) {
            messenger.addDefaultComposeShortcut(id, true);
        }
        assertEquals(Arrays.asList("Emoji", "GIF"), names(open("room@xmpp")));
    }

    @Test
    public void aSessionWithNoShortcutsShowsOnlyTheFixedOnes() {
        seedContacts();
        // No defaults are seeded, so only the fixed rows appear.
        RecyclerView list = open(ADA);
        assertEquals(Arrays.asList("Emoji", "Phone call"), names(list));
        // Row 1 is Emoji, and its checkbox is disabled, so this fixed tool cannot be unchecked.
        assertFalse(row(list, 1).findViewById(R.id.checkShortcut).isEnabled());
    }
}
