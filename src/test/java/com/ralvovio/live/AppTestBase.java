/*
 * Shared base for the app's screen tests. Setup points the app at the server and resets it, and
 * helpers walk from the splash screen through login to the schedule. Tests chain the helpers:
 * launch, then typeAndLogin, then next, which builds whatever screen the last one started.
 * waitUntil goes between any steps that depend on a server answer.
 */
package com.ralvovio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adapter.UpcomingAdapter;
import api.ApiClient;
import app.listeners.BaseActivity;
import server.Backend;
import server.BackendServer;
import us.zoom.sdk.ZoomSDK;

/**
 * Runs the app under Robolectric against the stand-in backend, which starts once on a free port
 * and goes back to its seed data before each test. Screens follow each other as the system would
 * start them: from the intent that the screen before started. Static state that outlives a test
 * (the socket's listeners, the meeting SDK) starts afresh as in a new app process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static so later test instances reuse it; the null check in setup means only the first test
     * creates and starts it.
     */
    protected static BackendServer server;

    protected Backend backend;

    @Before
    public void startBackend() throws IOException {
        if (server == null) {
            server = BackendServer.onFreePort();
            server.start();
        }
        // Set on every run so the API client reads this server's address, which is known only once
        // the server has its port.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        backend = server.backend;
        // Every test starts from the same data, whatever an earlier test changed, such as a
        // password.
        backend.reset();
        // as a new app process: no socket listeners, a meeting SDK not yet initialised
        BaseActivity.emitter.off();
        ZoomSDK.getInstance().uninitialize();
    }

    /** Runs the main thread until the condition holds: backend answers come in from other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten seconds of real time. Each pass idles the looper 20 ms of its clock and sleeps 10
        // ms, so at least 300 passes fit before the timeout.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs posted and delayed main-thread work that is due within 20 ms of the looper's
            // clock before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws, so the loop ends here on timeout.
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen that `from` started last, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent from the queue of started intents and removes it, so a second call
        // moves on to the following intent or gets null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from that intent, so any extras the previous screen added reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The login screen, reached from the launcher. */
    protected static LoginActivity launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advances the clock by exactly the splash delay so the splash screen's delayed start of
        // the login screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_DELAY_MS));
        return next(splash, LoginActivity.class);
    }

    /** Types the credentials into the login screen and taps login. */
    protected static void typeAndLogin(LoginActivity login, String userName, String password) {
        login.userNameField.setText(userName);
        login.passwordField.setText(password);
        login.loginButton.performClick();
    }

    /** The schedule screen, reached from the launcher by logging in. */
    protected static MainActivity loginAs(String userName, String password) {
        LoginActivity login = launch();
        // Waits until the login screen's startup has stored the SDK key before typing.
        waitUntil(() -> stored(login, "SdkData", "key") != null);
        typeAndLogin(login, userName, password);
        // Login finishes its own screen on success, and only then has the schedule screen been
        // started.
        waitUntil(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        // The schedule counts as loaded once its progress bar is no longer visible.
        waitUntil(() -> main.progressBar.getVisibility() != View.VISIBLE);
        return main;
    }

    /** The schedule's item at the position, laid out as on a phone's screen. */
    protected static UpcomingAdapter.ViewHolder scheduleItem(MainActivity main, int position) {
        // The list is measured and laid out by hand at 480 by 800. Without this,
        // findViewHolderForAdapterPosition finds no holder, because none has been created yet.
        main.scheduleList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        main.scheduleList.layout(0, 0, 480, 800);
        return (UpcomingAdapter.ViewHolder) main.scheduleList.findViewHolderForAdapterPosition(position);
    }

    protected static String stored(Activity activity, String file, String key) {
        return activity.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }
}
