/*
 * Tests the change-password screen, opened from the schedule after logging in as demo. A good
 * change shows a success dialog, closes the screen, and lets the new password log in. Bad input
 * shows a toast and sends nothing, and a wrong old password shows the server's message. The
 * backend's stored password is read directly to show whether it changed.
 */
package com.ralvovio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends AppTestBase {

    private ChangePasswordActivity open() {
        MainActivity main = loginAs("demo", "demo123");
        main.findViewById(R.id.changePasswordBT).performClick();
        return next(main, ChangePasswordActivity.class);
    }

    private static void fill(ChangePasswordActivity screen, String oldPassword, String newPassword, String confirm) {
        screen.oldPasswordField.setText(oldPassword);
        screen.newPasswordField.setText(newPassword);
        screen.confirmPasswordField.setText(confirm);
    }

    @Test
    public void changesThePasswordAndTheNewOneLogsIn() {
        ChangePasswordActivity screen = open();
        fill(screen, "demo123", "fresh456", "fresh456");
        screen.submitButton.performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Password changed successfully", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);

        // loginAs waits for the schedule screen, so reaching it shows the server accepted the new
        // password.
        loginAs("demo", "fresh456");
    }

    @Test
    public void invalidFieldsGetTheirMessageAndNothingIsSent() {
        ChangePasswordActivity screen = open();
        screen.submitButton.performClick();
        assertEquals("Enter confirm password", ShadowToast.getTextOfLatestToast());

        fill(screen, "demo123", "fresh456", "other789");
        screen.submitButton.performClick();
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        // Differs from the new password only in case, and must still be refused, so the comparison
        // is case-sensitive.
        fill(screen, "demo123", "fresh456", "FRESH456");
        // Toasts are cleared so the message asserted next comes from this tap and not from the
        // previous tap, which had the same text.
        ShadowToast.reset();
        screen.submitButton.performClick();
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        // No request was sent: the progress bar stays hidden and no result dialog was ever shown.
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("demo123", backend.findUser("demo").password);
    }

    @Test
    public void wrongOldPasswordGetsTheServersMessage() {
        ChangePasswordActivity screen = open();
        fill(screen, "nope", "fresh456", "fresh456");
        screen.submitButton.performClick();
        // The progress bar hides once the server answers, and by then the toast holds the server's
        // message.
        waitUntil(() -> screen.progressBar.getVisibility() == View.GONE);
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals("demo123", backend.findUser("demo").password);
    }
}
