/*
 * Drives the immersive scene view inside a ConfActivity. The ConfMeeting singleton starts, stops,
 * locks and edits a scene, idle() lets the posted updates reach the screen, and the test reads the
 * ZmImmersiveViewPager, its ZmImmersiveFragment pages and each page's ZmImmersiveVideoView. Pages
 * are found by their template_index argument, so a page can be looked up whether or not it is the
 * current one. The @Before here runs after ClientTestBase's, so both the engine and the meeting
 * are reset before the activity starts.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.ConfMeeting;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomCanvas;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomDataModel;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomLayout;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomTemplate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import us.zoom.common.render.units.ZmRenderUnitTracker;
import us.zoom.videomeetings.R;

public class ImmersiveViewTest extends ClientTestBase {
    private final ConfMeeting meeting = ConfMeeting.getInstance();
    private ActivityController<ConfActivity> controller;
    private ConfActivity activity;

    /** The meeting screen comes up as the system starts it. */
    @Before
    public void startMeeting() {
        meeting.reset();
        // setup() takes the activity through create, start and resume, so its screen is live
        // before a scene starts.
        controller = Robolectric.buildActivity(ConfActivity.class).setup();
        activity = controller.get();
    }

    /** A scene of that many templates, of two seats each. */
    private static CustomLayout templates(int count) {
        // Each template gets its own canvas of two data models and the name templateN, so tests
        // can tell pages apart by canvas identity.
        CustomTemplate[] templates = new CustomTemplate[count];
        for (int i = 0; i < templates.length; i++) {
            CustomCanvas canvas = new CustomCanvas();
            canvas.add(new CustomDataModel());
            canvas.add(new CustomDataModel());
            templates[i] = new CustomTemplate("template" + i, canvas);
        }
        return new CustomLayout(Arrays.asList(templates));
    }

    private ZmImmersiveViewPager pager() {
        // Lays out and idles first, so the pager has attached its page fragments before it is
        // looked up.
        layout(activity.getWindow().getDecorView());
        idle();
        return activity.findViewById(R.id.videoViewPager);
    }

    private ZmImmersiveFragment page(int index) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns null once no attached page has that index, as after a scene stops.
            if (fragment instanceof ZmImmersiveFragment && fragment.requireArguments().getInt("template_index") == index) {
                return (ZmImmersiveFragment) fragment;
            }
        }
        return null;
    }

    private ZmImmersiveVideoView pageVideo(int index) {
        // requireView throws if the page's view has not been created.
        return page(index).requireView().findViewById(R.id.videoView);
    }

    private CharSequence tip() {
        // The tip is a fragment tagged with the tip type's name; its view is the TextView that
        // holds the message.
        Fragment tip = activity.getSupportFragmentManager().findFragmentByTag(TipMessageType.TIP_HOST_START_IMMERSEIVE_SCENE.name());
        return ((TextView) tip.requireView()).getText();
    }

    /** A drag from right to left over most of the pager. */
    private void swipe() {
        // Touches down at x 400, then moves every 40 px from 380 to 100, each move timed 400 minus
        // x ms after the down (20 to 300 ms), and lifts at 100 at 400 ms. That is a 300 px
        // leftward drag on the 480 px wide screen, meant to go one page forward.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 600, 0));
        for (int x = 380; x >= 100; x -= 40) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - x, MotionEvent.ACTION_MOVE, x, 600, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 600, 0));
        idle();
    }

    @Test
    public void hostStartingASceneAppliesTheImmersiveViewAndStoppingItRemovesIt() {
        CustomLayout scene = templates(2);
        meeting.startImmersiveScene(true, scene);
        idle();
        ZmImmersiveViewPager pager = pager();
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        ZmImmersiveVideoView video = pageVideo(0);
        // The page shows the very canvas object of template 0, not a copy.
        assertSame(scene.getTemplates().get(0).getCanvas(), video.getCustomCanvas());
        assertEquals(View.GONE, activity.findViewById(R.id.panelSwitchScene).getVisibility());
        assertEquals(activity.getString(R.string.zm_msg_immersive_scene_started_by_host_258863), tip());

        meeting.stopImmersiveScene(true);
        idle();
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(0, pager.getChildCount());
        assertNull(page(0));
        // video is kept from before the stop, so its group index can still be read; none of its
        // render units may remain unreleased.
        assertEquals(0, ZmRenderUnitTracker.getInstance().getUnreleasedCount(video.getGroupIndex()));
        assertEquals(activity.getString(R.string.zm_msg_immersive_scene_stopped_by_host_258863), tip());
    }

    @Test
    public void aLockedGalleryLocksThePager() {
        meeting.lockGallery(true);
        meeting.startImmersiveScene(true, templates(2));
        idle();
        ZmImmersiveViewPager pager = pager();
        // With the gallery locked, the drag must leave the pager on page 0.
        swipe();
        assertEquals(0, pager.getCurrentItem());

        meeting.lockGallery(false);
        // The unlock reaches the pager only after the posted update runs.
        idle();
        swipe();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aPageResumesItsCanvasRunningAndPausesIt() {
        meeting.startImmersiveScene(false, templates(2));
        idle();
        pager();
        ZmImmersiveVideoView video = pageVideo(0);
        assertTrue(video.isRunning());
        // Page 1 exists beside the current page but is not running; only the resumed page's canvas
        // runs.
        assertFalse(pageVideo(1).isRunning());
        assertSame(page(0), ZmImmersiveMgr.getInstance().getCurrentResumedFragment());

        // Pausing the activity pauses the page, which stops its canvas and clears the manager's
        // resumed fragment; resuming starts the canvas again.
        controller.pause();
        assertFalse(video.isRunning());
        assertNull(ZmImmersiveMgr.getInstance().getCurrentResumedFragment());

        controller.resume();
        assertTrue(video.isRunning());
    }

    @Test
    public void theHostChangingTheNumberOfTemplatesChangesThePagesAndAPageNotShownTakesItsNewTemplate() {
        meeting.startImmersiveScene(true, templates(3));
        idle();
        ZmImmersiveViewPager pager = pager();
        // Visiting page 1 and going back makes sure pages beyond the first were created before the
        // edit.
        pager.setCurrentItem(1, false);
        idle();
        pager.setCurrentItem(0, false);
        idle();

        CustomLayout edited = templates(2);
        meeting.changeImmersiveLayout(edited);
        idle();
        // Looked up again, since the edit may rebuild the pager.
        pager = pager();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, pager.getChildCount());
        assertSame(edited.getTemplates().get(0).getCanvas(), pageVideo(0).getCustomCanvas());
        pager.setCurrentItem(1, false);
        idle();
        // Page 1 was not current when the edit came, yet when shown it holds the new template 1's
        // canvas and runs.
        assertSame(edited.getTemplates().get(1).getCanvas(), pageVideo(1).getCustomCanvas());
        assertTrue(pageVideo(1).isRunning());
    }
}
