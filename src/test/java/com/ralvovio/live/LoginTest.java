/*
 * Tests the login screen from launch. The splash hands over to it, and empty fields are refused
 * before any request. A wrong password leaves the screen open with no token stored, while a right
 * one stores the user's details and opens the schedule. Startup also stores settings read from the
 * server and shows an update dialog only when the server reports a newer app version.
 */
package com.ralvovio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void splashOpensLogin() {
        LoginActivity login = launch();
        assertEquals(View.VISIBLE, login.loginButton.getVisibility());
    }

    @Test
    public void emptyFieldsGetTheirMessageAndNothingIsSent() {
        LoginActivity login = launch();
        // Username empty and password filled, so only the username message applies.
        typeAndLogin(login, "", "secret");
        assertEquals("Please enter username", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.progressBar.getVisibility());

        // once tried, the fields are checked again as they change
        login.userNameField.setText("demo");
        // Nothing is tapped again: the toast below comes from the fields being checked as their
        // text changes.
        login.passwordField.setText("");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        // Neither attempt started another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordGetsTheServersMessage() {
        LoginActivity login = launch();
        typeAndLogin(login, "demo", "wrong");
        waitUntil(() -> login.progressBar.getVisibility() == View.GONE);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // No token is stored, so the failed login leaves no session behind.
        assertNull(stored(login, "UserData", "token"));
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensTheSchedule() {
        MainActivity main = loginAs("demo", "demo123");
        assertEquals(backend.findUser("demo").id, stored(main, "UserData", "userId"));
        assertEquals(backend.findUser("demo").token, stored(main, "UserData", "token"));
        assertEquals("demo", stored(main, "UserData", "username"));
        assertEquals("Demo User", stored(main, "UserData", "name"));
        assertEquals(2, main.adapter.getItemCount());

        // the next start fills in the stored credentials
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        assertEquals("demo", again.userNameField.getText().toString());
        assertEquals("demo123", again.passwordField.getText().toString());
    }

    @Test
    public void resumingLoginStoresTheSettingsAndAsksForAnUpdateWhenNewerExists() {
        LoginActivity login = launch();
        // Waits only on the website setting; the SDK values are asserted right after it, so they
        // must already be stored by then.
        waitUntil(() -> stored(login, "UrlData", "website") != null);
        assertEquals("stub-sdk-key", stored(login, "SdkData", "key"));
        assertEquals("stub-sdk-secret", stored(login, "SdkData", "secret"));
        assertEquals("https://example.com/live", stored(login, "UrlData", "website"));
        assertNull("the installed version is the newest", ShadowDialog.getLatestDialog());

        // Raises the server's version above the installed one, so a newly built login screen shows
        // the dialog.
        backend.setAppVersion(2);
        Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        View update = dialog.findViewById(R.id.rate_the_app_button);
        assertNotNull(update);
        // The update button also dismisses the dialog.
        update.performClick();
        assertFalse(dialog.isShowing());
    }
}
