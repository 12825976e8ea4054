/*
 * Checks the waiting room's smart preview in ConfActivity. After the meeting puts the user in the
 * waiting room, the preview reflects ConfMeeting's audio and video presets, rotation and
 * mirroring. Once the user leaves the waiting room, the preview is removed from the activity.
 * Later changes no longer reach the detached view, which keeps its last texts and rotation.
 */
package com.belrozo.videobox.newjoinflow.waitingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.ClientTestBase;
import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.ConfMeeting;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import us.zoom.videomeetings.R;

public class SmartPreviewTest extends ClientTestBase {
    /**
     * A shared instance, reset before every test.
     */
    private final ConfMeeting meeting = ConfMeeting.getInstance();
    private ConfActivity activity;
    private View preview;

    /** The meeting screen comes up as the system starts it; the host puts the user in the waiting room. */
    @Before
    public void waitInWaitingRoom() {
        meeting.reset();
        activity = Robolectric.buildActivity(ConfActivity.class).setup().get();
        // Entering the waiting room after setup, followed by idle(), is what brings up the
        // preview. Its view is kept so it can still be read after removal.
        meeting.setInWaitingRoom(true);
        idle();
        preview = activity.findViewById(R.id.smartPreview);
    }

    private CharSequence text(int id) {
        return ((TextView) preview.findViewById(id)).getText();
    }

    @Test
    public void theSmartPreviewShowsThePresetsAndRotationUntilDetached() {
        assertEquals(activity.getString(R.string.zm_smart_preview_audio_on), text(R.id.txtPreviewAudio));
        meeting.setWaitingRoomAudioPreset(false);
        meeting.setWaitingRoomVideoPreset(false);
        // Both presets off and a 90 degree rotation show in the texts and in the preview video's
        // rotation after idle().
        meeting.rotateMyVideo(90);
        idle();
        assertEquals(activity.getString(R.string.zm_smart_preview_audio_off), text(R.id.txtPreviewAudio));
        assertEquals(activity.getString(R.string.zm_smart_preview_video_off), text(R.id.txtPreviewVideo));
        assertEquals(90f, preview.findViewById(R.id.previewVideo).getRotation(), 0f);

        meeting.setInWaitingRoom(false);
        idle();
        // Leaving removes the preview from the activity, so the kept view is now detached.
        assertNull(activity.findViewById(R.id.smartPreview));
        meeting.setWaitingRoomAudioPreset(true);
        meeting.rotateMyVideo(180);
        idle();
        // The detached view keeps audio off and 90 degrees despite the later preset and rotation
        // changes.
        assertEquals(activity.getString(R.string.zm_smart_preview_audio_off), text(R.id.txtPreviewAudio));
        assertEquals(90f, preview.findViewById(R.id.previewVideo).getRotation(), 0f);
    }

    @Test
    public void aSettingsChangeReachesTheSmartPreview() {
        meeting.setMirrorMyVideo(true);
        idle();
        // Mirroring shows as a horizontal flip, with scaleX at -1.
        assertEquals(-1f, preview.findViewById(R.id.previewVideo).getScaleX(), 0f);
    }
}
