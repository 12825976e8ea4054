/*
 * Shows the splash layout and, after SPLASH_DELAY_MS, runs SplashNavigator on the main thread to
 * move on.
 */
package com.ralvovio.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.SplashNavigator;

/** The launcher: shows the splash, then opens the login screen. */
public class SplashScreen extends AppCompatActivity {
    public static final long SPLASH_DELAY_MS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Posted to the main looper so the navigator runs on the UI thread, two seconds after
        // onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new SplashNavigator(this), SPLASH_DELAY_MS);
    }
}
