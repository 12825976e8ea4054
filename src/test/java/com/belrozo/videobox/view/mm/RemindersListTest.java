/*
 * Tests the reminders list screen, opened inside SimpleActivity by fragment class name and fed by
 * reminders set through RemindersRepository on messages seeded in the messenger. Each row shows
 * the message text and a relative reminder time, and a filter group narrows the list to past or
 * upcoming reminders. The main looper is advanced in virtual time to let a reminder fall due.
 * Starring, opening the chat, and dropping reminders are also covered; a reminder is dropped when
 * its message was deleted or its sender is blocked by an information barrier.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.SimpleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import us.zoom.proguard.RemindersRepository;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class RemindersListTest extends ClientTestBase {
    /**
     * Set only by showList, and every helper below reads through it, so showList must run first.
     */
    private MMRemindersFragment fragment;

    /** A chat with Ada with two messages, at server times 1000 and 2000. */
    private void seedChat() {
        messenger.addBuddy("ada@xmpp", "Ada", false);
        messenger.receiveMessage("ada@xmpp", "ada@xmpp", "Call the bank", 1000);
        messenger.receiveMessage("ada@xmpp", "ada@xmpp", "Send the slides", 2000);
    }

    /** Opens the reminders list the way the client does: SimpleActivity with the fragment's name. */
    private void showList() {
        ZMActivity host = hostActivity();
        // SimpleActivity.show only records a start intent on the host; building the activity from
        // that intent gives the fragment the same arguments the client would.
        SimpleActivity.show(host, MMRemindersFragment.class.getName(), null, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        idle();
        // SimpleActivity places the fragment in android.R.id.content, which is where it is looked
        // up.
        fragment = (MMRemindersFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private RecyclerView list() {
        // Each call drains the looper and lays the view out again, so rows reflect any update
        // posted since the last read.
        idle();
        layout(fragment.requireView());
        return fragment.getBinding().getRecyclerView();
    }

    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void filter(int id) {
        // The filter takes effect through the group's check listener; the next list() call drains
        // and lays out again to show it.
        fragment.getBinding().getFilterGroup().check(id);
    }

    @Test
    public void showsTheRemindersWithTheirCountdownFiltersThemAndADueOneShowsAsReminded() {
        seedChat();
        // Timeouts are seconds from now: 1800 for the first message and 7200 for the second.
        RemindersRepository.getInstance().setReminder("ada@xmpp", 1000, 30 * 60, "");
        RemindersRepository.getInstance().setReminder("ada@xmpp", 2000, 2 * 60 * 60, "");
        showList();

        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Call the bank", text(0, R.id.txtMessage));
        // The countdown wording follows the timeout: 1800 seconds reads as 30 minutes and 7200 as
        // 2 hours.
        assertEquals("You will be reminded in 30 minutes", text(0, R.id.txtReminderTime));
        assertEquals("Send the slides", text(1, R.id.txtMessage));
        assertEquals("You will be reminded in 2 hours", text(1, R.id.txtReminderTime));

        filter(R.id.filterPast);
        // Neither reminder is due yet, so the past filter shows nothing.
        assertEquals(0, list().getAdapter().getItemCount());

        // Advancing 31 minutes of virtual time passes the first reminder's 30-minute mark by one
        // minute. It moves into the still-selected past list without the filter being applied
        // again, while the 2-hour one stays upcoming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Call the bank", text(0, R.id.txtMessage));
        assertEquals("Reminded 1 minute ago", text(0, R.id.txtReminderTime));

        filter(R.id.filterUpcoming);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Send the slides", text(0, R.id.txtMessage));
    }

    @Test
    public void aRowsStarButtonStarsAndUnstarsItsMessage() {
        seedChat();
        RemindersRepository.getInstance().setReminder("ada@xmpp", 1000, 30 * 60, "");
        showList();

        assertEquals("Star", text(0, R.id.btnStar));
        // The button's label flips between Star and Unstar, and the star state is stored on the
        // messenger under the session id and server time.
        row(0).findViewById(R.id.btnStar).performClick();
        assertEquals("Unstar", text(0, R.id.btnStar));
        assertTrue(messenger.isStarMessage("ada@xmpp", 1000L));

        row(0).findViewById(R.id.btnStar).performClick();
        assertEquals("Star", text(0, R.id.btnStar));
        assertFalse(messenger.isStarMessage("ada@xmpp", 1000L));
    }

    @Test
    public void aRowTapOpensItsChat() {
        seedChat();
        RemindersRepository.getInstance().setReminder("ada@xmpp", 1000, 30 * 60, "");
        showList();

        // A row tap starts the chat activity for the reminder's session, flagged as a one-to-one
        // chat.
        row(0).performClick();
        Intent chat = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(MMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ada@xmpp", chat.getStringExtra(MMChatActivity.EXTRA_BUDDY_ID));
        // The fallback is true, so reading false proves the extra is present and false.
        assertFalse(chat.getBooleanExtra(MMChatActivity.EXTRA_IS_GROUP, true));
    }

    @Test
    public void aReminderWhoseMessageIsGoneIsDroppedWithTheNoLongerAvailableDialog() {
        seedChat();
        RemindersRepository.getInstance().setReminder("ada@xmpp", 1000, 30 * 60, "");
        RemindersRepository.getInstance().setReminder("ada@xmpp", 2000, 30 * 60, "");
        // The message at server time 1000 is looked up first so it can be deleted by id, leaving
        // one of the two reminders pointing at nothing.
        String gone = messenger.findSessionById("ada@xmpp").getMessageByServerTime(1000, true).getMessageID();
        messenger.deleteMessage("ada@xmpp", gone);
        showList();

        // The orphaned reminder is dropped both from the list and from the messenger, and a dialog
        // reports how many were dropped.
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Send the slides", text(0, R.id.txtMessage));
        assertNull(messenger.getReminder("ada@xmpp", 1000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("1 message with a reminder is no longer available",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aReminderOnAGroupMessageFromASenderBlockedByAnInformationBarrierIsDropped() {
        messenger.addBuddy("ada@xmpp", "Ada", false);
        messenger.addBuddy("bob@xmpp", "Bob", false);
        messenger.addGroup("team", "Team room", "ada@xmpp", Arrays.asList("bob@xmpp"));
        messenger.receiveMessage("team", "ada@xmpp", "Stand-up at ten", 1000);
        messenger.receiveMessage("team", "bob@xmpp", "Budget numbers", 2000);
        RemindersRepository.getInstance().setReminder("team", 1000, 30 * 60, "");
        RemindersRepository.getInstance().setReminder("team", 2000, 30 * 60, "");
        // Bob is blocked after both reminders exist, so the drop happens when the list loads: the
        // reminder on his message at 2000 goes, while Ada's stays.
        messenger.blockBuddiesByIB(Collections.singletonList("bob@xmpp"));
        showList();

        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Stand-up at ten", text(0, R.id.txtMessage));
        assertNull(messenger.getReminder("team", 2000));
    }
}
