/*
 * Tests the schedule screen reached by logging in. It checks the first item's title and the page
 * the web view loaded, that a refresh picks up an item added on the server and hides the empty
 * view, and that logout finishes the screen and starts login.
 */
package com.ralvovio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void showsTheSchedulesItemsAndTheWebsite() {
        MainActivity main = loginAs("demo", "demo123");
        assertEquals("Morning live class", scheduleItem(main, 0).title.getText().toString());
        assertEquals("https://example.com/live", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void refreshReloadsTheSchedule() {
        MainActivity main = loginAs("viewer", "viewer123");
        // The viewer user has no items at first, so the empty view shows until the refresh brings
        // one in.
        assertEquals(0, main.adapter.getItemCount());
        assertEquals(View.VISIBLE, main.emptyView.getVisibility());

        backend.addSchedule(backend.findUser("viewer"), "New class", "2026-12-17 10:00", "7001001003", "p", "", false);
        main.findViewById(R.id.refreshBT).performClick();
        waitUntil(() -> main.adapter.getItemCount() == 1);
        assertEquals(View.GONE, main.emptyView.getVisibility());
    }

    @Test
    public void logoutReturnsToLogin() {
        MainActivity main = loginAs("demo", "demo123");
        main.findViewById(R.id.logoutBT).performClick();
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);
    }
}
