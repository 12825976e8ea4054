/*
 * Base class for the client's Robolectric tests. Before each test it resets the ZmPTApp singleton
 * and keeps its ZoomMessenger, and it gives subclasses helpers to start a host activity, run
 * queued main-thread work and lay out a view. JUnit runs this @Before before any subclass's own,
 * so subclasses seed the messenger on a reset engine.
 */
package com.belrozo.videobox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * Runs the meeting client's parts under Robolectric on a fresh engine stand-in: each test starts
 * with an empty messenger, as a new sign-in would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClientTestBase {
    protected ZoomMessenger messenger;

    @Before
    public void newEngine() {
        ZmPTApp.getInstance().reset();
        // Taken after reset, so seeding through this field starts from the emptied engine.
        messenger = ZmPTApp.getInstance().getZoomMessenger();
    }

    /** A client activity for a view to be shown in, as a host screen would. */
    protected static ZMActivity hostActivity() {
        return Robolectric.buildActivity(ZMActivity.class).setup().get();
    }

    /** Runs what the engine posted to the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out as on a phone's screen. */
    protected static void layout(View view) {
        // Measure has to come before layout, both at exactly 480 by 1600; without them a
        // RecyclerView binds no rows and findViewHolderForAdapterPosition finds none.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }
}
