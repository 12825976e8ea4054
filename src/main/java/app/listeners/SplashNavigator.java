/*
 * Runnable that leaves the splash screen when run. It starts LoginActivity and finishes the
 * SplashScreen, so Back cannot return to it.
 */
package app.listeners;

import android.content.Intent;

import com.ralvovio.live.LoginActivity;
import com.ralvovio.live.SplashScreen;

public class SplashNavigator implements Runnable {
    public final SplashScreen screen;
    public SplashNavigator(SplashScreen screen) {
        this.screen=screen;
    }
    @Override
    public void run() {
        Intent intent=new Intent(screen, LoginActivity.class);
        screen.startActivity(intent);
        screen.finish();
    }
}
