/*
 * Singleton that returns the engine's ZmPTApp instance on each call, so callers reach it through
 * an object.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.ZmPTApp;

/** The client's way to the engine. */
public class PTAppProvider {
    private static final PTAppProvider instance = new PTAppProvider();

    @NonNull
    public static PTAppProvider getInstance() {
        return instance;
    }

    @NonNull
    public ZmPTApp getPTApp() {
        return ZmPTApp.getInstance();
    }
}
