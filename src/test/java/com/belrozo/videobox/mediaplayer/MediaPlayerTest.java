/*
 * Plays a generated silent WAV clip in ZMMediaPlayerActivity, started from the intent that
 * ZMMediaPlayerActivity.start fires, as a chat's file tap would. open() writes the clip to the
 * host's cache dir, builds the player activity and waits until ExoPlayer leaves buffering. Tests
 * then read the PlayerView's Player for its media item, duration, position and play state. The
 * lifecycle test pauses and stops the activity, restarts it, and checks that a new Player resumes
 * at the same place without playing.
 */
package com.belrozo.videobox.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;

import com.belrozo.videobox.ClientTestBase;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class MediaPlayerTest extends ClientTestBase {
    /**
     * Set by open(); the first test compares the player's media URI with this file's path.
     */
    private File clip;

    /** Forty seconds of silence as a WAV file (8 kHz, 8-bit mono): media that ExoPlayer reads here. */
    private static File writeClip(File dir) throws IOException {
        // 40 s of 8000 one-byte samples per second is 320000 data bytes, which gives the 40000 ms
        // duration the first test expects.
        int samples = 40 * 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8 (36 + samples). The fmt chunk is 16 bytes: PCM
        // format 1, one channel, 8000 Hz, 8000 bytes per second, block align 1 and 8 bits per
        // sample.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        // 128 is the midpoint of unsigned 8-bit PCM, so every byte after the header is silence.
        while (wav.hasRemaining()) {
            wav.put((byte) 128);
        }
        File file = new File(dir, "clip.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }

    /** Starts the player on the clip as a chat's file tap would, from the intent that start fires. */
    private ActivityController<ZMMediaPlayerActivity> open() throws Exception {
        ZMActivity host = hostActivity();
        clip = writeClip(host.getCacheDir());
        ZMMediaPlayerActivity.start(host, clip.getAbsolutePath());
        ActivityController<ZMMediaPlayerActivity> controller = Robolectric.buildActivity(
                ZMMediaPlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Waiting here means every test starts with the clip prepared.
        awaitPrepared(player(controller));
        return controller;
    }

    private static Player player(ActivityController<ZMMediaPlayerActivity> controller) {
        return ((PlayerView) controller.get().findViewById(R.id.playerView)).getPlayer();
    }

    /** ExoPlayer reads the file on its own threads and reports to the main looper. */
    private static void awaitPrepared(Player player) throws InterruptedException {
        // Polls up to 3000 times at 10 ms, about 30 s, without failing on timeout; later
        // assertions catch a player still buffering. A player that is not buffering at entry ends
        // the wait at once.
        for (int i = 0; i < 3000 && player.getPlaybackState() == Player.STATE_BUFFERING; i++) {
            Thread.sleep(10);
            // idle() after each sleep lets the player's events posted to the main looper be
            // handled.
            idle();
        }
    }

    @Test
    public void startOpensThePlayerOnTheFilePreparedAndSetToPlay() throws Exception {
        Player player = player(open());
        assertEquals(Uri.parse(clip.getAbsolutePath()), player.getCurrentMediaItem().localConfiguration.uri);
        // prepared: silence plays out faster than real time here, so it may have ended already
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertEquals(40000, player.getDuration());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void leavingKeepsThePlaceAndComingBackRestoresIt() throws Exception {
        ActivityController<ZMMediaPlayerActivity> controller = open();
        PlayerView playerView = controller.get().findViewById(R.id.playerView);
        Player player = playerView.getPlayer();
        playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_pause).performClick();
        // Seeking to 0 first gives the steps a known start: 0 + 15000 + 15000 - 15000 = 15000 ms.
        player.seekTo(0);
        playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_ffwd).performClick();
        playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_ffwd).performClick();
        playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_rew).performClick();
        assertEquals(15000, player.getCurrentPosition());   // 15 s steps both ways

        // Pausing and stopping, then restarting and resuming, mirrors leaving the screen and
        // coming back.
        controller.pause().stop();
        controller.restart().resume();
        Player resumed = playerView.getPlayer();
        // Coming back builds a new Player, so the place must have been saved and restored rather
        // than kept in the old instance.
        assertNotSame(player, resumed);
        awaitPrepared(resumed);
        assertEquals(Player.STATE_READY, resumed.getPlaybackState());
        assertEquals(15000, resumed.getCurrentPosition());
        // The player was paused before leaving, so it stays paused after coming back.
        assertFalse(resumed.getPlayWhenReady());
    }

    @Test
    public void theTopPanelShowsAndHidesWithTheControls() throws Exception {
        ZMMediaPlayerActivity activity = open().get();
        PlayerView playerView = activity.findViewById(R.id.playerView);
        View panelTop = activity.findViewById(R.id.panelTop);
        // panelTop follows the controller: gone while it is hidden, visible while it is shown.
        playerView.hideController();
        assertEquals(View.GONE, panelTop.getVisibility());
        playerView.showController();
        assertEquals(View.VISIBLE, panelTop.getVisibility());
    }

    @Test
    public void backCloses() throws Exception {
        ZMMediaPlayerActivity activity = open().get();
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
