/*
 * Drives the backup-key field as a user would and checks how its cells fill. First, characters are
 * typed into whichever cell has focus. Then a clipboard paste goes into the first cell of a new
 * field. Both fields report to one fullStates list, so only the list's last entry is asserted, and
 * it comes from the paste.
 */
package com.belrozo.videobox.view.sip.voicemail.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import com.belrozo.videobox.ClientTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import us.zoom.uicommon.activity.ZMActivity;

public class BackupKeyEditTextTest extends ClientTestBase {
    /**
     * 32 characters, which the paste check cuts into eight 4-character slices: cell n must hold
     * KEY.substring(4n, 4n + 4), so cell 0 gets the first four and cell 7 the last four.
     */
    private static final String KEY = "A1b2C3d4E5f6G7h8J9k0L1m2N3p4Q5r6";

    @Test
    public void typedCharactersFillTheCellsInTurnAndAPastedKeyFillsAllEight() {
        ZMActivity activity = hostActivity();
        BackupKeyEditText backupKey = new BackupKeyEditText(activity);
        activity.setContentView(backupKey);
        idle();
        List<Boolean> fullStates = new ArrayList<>();
        backupKey.setTextChangeListener((text, isAllFull) -> fullStates.add(isAllFull));
        // The first cell is child 1, so the cells are at indexes 1 to 8, as the paste loop's
        // getChildAt(cell + 1) also assumes.
        EditText first = (EditText) backupKey.getChildAt(1);
        first.requestFocus();

        // Each input goes to findFocus() rather than to a fixed cell, so focus must move on by
        // itself. Seven inputs give six characters because the dash is expected to be dropped:
        // four go to the first cell and two to the second.
        for (String typed : new String[] {"A", "b", "3", "Z", "9", "-", "q"}) {
            ((EditText) backupKey.findFocus()).append(typed);
        }

        assertEquals("Ab3Z", first.getText().toString());
        assertEquals("9q", ((EditText) backupKey.getChildAt(2)).getText().toString());
        assertEquals("Ab3Z9q", backupKey.getAllString());
        // one more at the end of the full first cell goes in front of the next cell's text
        first.setSelection(4);
        first.append("X");
        assertEquals("Ab3ZX9q", backupKey.getAllString());

        BackupKeyEditText pasted = new BackupKeyEditText(activity);
        activity.setContentView(pasted);
        idle();
        pasted.setTextChangeListener((text, isAllFull) -> fullStates.add(isAllFull));
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("backup key", KEY));
        EditText firstCell = (EditText) pasted.getChildAt(1);
        firstCell.requestFocus();
        firstCell.onTextContextMenuItem(android.R.id.paste);

        for (int cell = 0; cell < 8; cell++) {
            assertEquals(KEY.substring(cell * 4, cell * 4 + 4), ((EditText) pasted.getChildAt(cell + 1)).getText().toString());
        }
        assertEquals(KEY, pasted.getAllString());
        assertTrue(fullStates.get(fullStates.size() - 1));
    }
}
