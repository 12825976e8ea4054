/*
 * Stores itself in a static field during onCreate, so getAppContext returns null until the
 * application object has been created.
 */
package us.zoom.libtools;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

/** The client's application base: keeps the application context for code without a context. */
public class ZmBaseApplication extends Application {
    @Nullable
    private static ZmBaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once per process, before any activity's onCreate runs.
        instance = this;
    }

    @Nullable
    public static Context getAppContext() {
        return instance;
    }
}
