/*
 * Covers the remind-me sheet opened on one message of a one-to-one chat. It checks the sheet's
 * fixed rows of times, what picking one stores, the refusal when reminders are off, and the custom
 * date-and-time dialog. Reminders are read back from the messenger by session id and the message's
 * server time, and their timeout is in seconds from the moment they were set. The clock keeps
 * running during the test, so expected timeouts are worked out after the click and compared with a
 * five-second margin.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.ptapp.IMProtos;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import us.zoom.proguard.CustomRemindTimeFragment;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class RemindMeSheetTest extends ClientTestBase {
    /**
     * Set only by seedChat, so every test must call seedChat before showSheet.
     */
    private ZMActivity activity;

    /** A chat with Ada with two messages, at server times 1000 and 2000. */
    private void seedChat() {
        messenger.addBuddy("ada@xmpp", "Ada", false);
        messenger.receiveMessage("ada@xmpp", "ada@xmpp", "Call the bank", 1000);
        messenger.receiveMessage("ada@xmpp", "ada@xmpp", "Send the slides", 2000);
        activity = hostActivity();
    }

    /** The sheet on the message at svrTime of Ada's chat, as a chat screen opens it. */
    private RemindMeSheetFragment showSheet(long svrTime) {
        // The last argument is 0 in every call here.
        RemindMeSheetFragment sheet = RemindMeSheetFragment.Companion.newInstance("ada@xmpp", svrTime, 0);
        // The tag matters: when Custom is picked, the custom time dialog is later found under this
        // same tag.
        sheet.show(activity.getSupportFragmentManager(), RemindMeSheetFragment.TAG);
        idle();
        return sheet;
    }

    private static View row(RemindMeSheetFragment sheet, int position) {
        Dialog dialog = sheet.requireDialog();
        // The dialog's views are laid out first, because findViewHolderForAdapterPosition gives
        // null for rows that have not been laid out.
        layout(dialog.getWindow().getDecorView());
        RecyclerView list = dialog.findViewById(R.id.timeList);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.txtRemindTime)).getText().toString();
    }

    private static long nineTomorrow() {
        Calendar time = Calendar.getInstance();
        // The day is added before the time fields are set, and Calendar rolls the month, so on 31
        // January this gives 1 February at 09:00:00.000 local time.
        time.add(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.HOUR_OF_DAY, 9);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }

    @Test
    public void theSheetSetsAReminderInThirtyMinutesAndOneForTomorrowAtNineAndCloses() {
        seedChat();
        RemindMeSheetFragment sheet = showSheet(1000);
        View thirtyMinutes = row(sheet, 0);
        assertEquals("In 30 minutes", label(thirtyMinutes));
        // Picking a row stores the reminder and dismisses the sheet, which shows as isAdded
        // turning false.
        thirtyMinutes.performClick();
        idle();
        assertFalse(sheet.isAdded());
        int timeout = messenger.getReminder("ada@xmpp", 1000).getTimeout();
        // The stored timeout counts seconds until 30 minutes from now, so it is at most 1800 and,
        // allowing for time spent in the test, above 1795.
        assertTrue(timeout > 30 * 60 - 5 && timeout <= 30 * 60);

        sheet = showSheet(2000);
        // Row 3 is the tomorrow-at-nine choice; rows 1 and 2 are not checked here.
        View tomorrow = row(sheet, 3);
        assertEquals("Tomorrow at 9:00 AM", label(tomorrow));
        tomorrow.performClick();
        idle();
        assertFalse(sheet.isAdded());
        IMProtos.ReminderInfo reminder = messenger.getReminder("ada@xmpp", 2000);
        // Integer division truncates to whole seconds: if nine tomorrow is 61,234,567 ms away, the
        // expected value is 61,234, and the stored timeout must be within 5 of it.
        long wantedTimeout = (nineTomorrow() - System.currentTimeMillis()) / 1000;
        assertTrue(Math.abs(reminder.getTimeout() - wantedTimeout) <= 5);
    }

    @Test
    public void withRemindersOffTheSheetSaysSoAndCloses() {
        seedChat();
        // With reminders off, showing the sheet only raises a toast and closes it, and nothing is
        // stored for the message.
        messenger.setReminderEnabled(false);
        RemindMeSheetFragment sheet = showSheet(1000);
        assertEquals("Reminders are turned off for your account", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isAdded());
        assertNull(messenger.getReminder("ada@xmpp", 1000));
    }

    @Test
    public void customOpensTheCustomTimeDialogAndItsTimeIsSet() {
        seedChat();
        RemindMeSheetFragment sheet = showSheet(1000);
        // Row 5 is Custom. Picking it closes the sheet and puts a CustomRemindTimeFragment under
        // the same tag.
        View custom = row(sheet, 5);
        assertEquals("Custom", label(custom));
        custom.performClick();
        idle();
        assertFalse(sheet.isAdded());
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(RemindMeSheetFragment.TAG);
        assertTrue(shown instanceof CustomRemindTimeFragment);

        AlertDialog dialog = (AlertDialog) ((CustomRemindTimeFragment) shown).requireDialog();
        Calendar chosen = Calendar.getInstance();
        // Two days ahead keeps 14:30 in the future at any hour the test runs.
        chosen.add(Calendar.DAY_OF_MONTH, 2);
        chosen.set(Calendar.HOUR_OF_DAY, 14);
        chosen.set(Calendar.MINUTE, 30);
        chosen.set(Calendar.SECOND, 0);
        chosen.set(Calendar.MILLISECOND, 0);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(chosen.get(Calendar.YEAR),
                chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        TimePicker timePicker = dialog.findViewById(R.id.timePicker);
        timePicker.setHour(14);
        timePicker.setMinute(30);
        // The positive button confirms the picked date and time, and a reminder is then stored on
        // the message at server time 1000.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        long wantedTimeout = (chosen.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        assertTrue(Math.abs(messenger.getReminder("ada@xmpp", 1000).getTimeout() - wantedTimeout) <= 5);
    }
}
