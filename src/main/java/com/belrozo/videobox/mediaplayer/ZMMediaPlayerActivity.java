package com.belrozo.videobox.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.exoplayer2.ui.PlayerView;

import f5.m_2;

import j5.t_2;

import java.util.List;

import t3.a1_2;
import t3.d2_2;
import t3.e2_2;
import t3.k1_2;
import t3.m1_2;
import t3.n1_2;
import t3.o_2;
import t3.r_2;
import t3.y1_2;
import t3.z0_2;

import t4.m0_2;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.proguard.ActivityStarter;
import us.zoom.proguard.StringConcatUtils;
import us.zoom.proguard.StringUtils;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Plays the video at the path passed in EXTRA_VIDEO_PATH. The top panel shows and hides together
 * with the player controls.
 */
public class ZMMediaPlayerActivity extends ZMActivity implements com.google.android.exoplayer2.ui.c_2.e_2,
        View.OnClickListener {
   private static final String TAG = "ZMMediaPlayerActivity";
   public static final String EXTRA_VIDEO_PATH = "args_video_path";
   private View panelTop;
   private String videoPath;
   private PlayerView playerView;
   private y1_2 player;
   private ImageButton backButton;
   private boolean playWhenReady = true;
   private int mediaItemIndex = 0;
   private long playbackPosition = 0L;
   private ZMMediaPlayerActivity.PlayerEventListener playerListener;

   /**
    * Builds a player only when none exists, then binds it to the view and restores the saved
    * play-when-ready flag, item index and position. The first run uses true, 0 and 0.
    */
   private void initializePlayer() {
      if (this.player == null) {
         r_2.b_2 builder = new r_2.b_2(this);
         // Builder configured with two 15000 ms values before the player is created
         i5.a_2.b(15000L > 0L);
         // Both values are assigned before q is set to true, and each assignment is preceded by a
         // call on !builder.q. Any further builder setting must stay above the q assignment.
         i5.a_2.e(!builder.q);
         builder.l = 15000L;
         i5.a_2.b(15000L > 0L);
         i5.a_2.e(!builder.q);
         builder.m = 15000L;
         i5.a_2.e(!builder.q);
         builder.q = true;
         this.player = new y1_2(builder);
      }

      if (this.playerView != null) {
         this.playerView.setPlayer(this.player);
      }

      z0_2 mediaItem = z0_2.c(Uri.parse(this.videoPath));

      // The listener is null only when onCreate finished early without an intent. The same
      // listener is handed to the player here and again in releasePlayer just before release.
      if (this.playerListener != null) {
         this.player.c.a();
         this.player.b.f(this.playerListener);
      }
      this.player.c0(mediaItem);

      this.player.i(this.playWhenReady);
      this.player.u(this.mediaItemIndex, this.playbackPosition);
      this.player.M();
   }

   /**
    * Copies the player's state into the fields that initializePlayer restores, so the next player
    * resumes where this one stopped. Nulling the field makes the next call build a new player.
    * Does nothing when there is no player.
    */
   private void releasePlayer() {
      if (this.player != null) {
         this.playWhenReady = this.player.x();
         this.playbackPosition = this.player.G();
         this.mediaItemIndex = this.player.J();

         if (this.playerListener != null) {
            this.player.c.a();
            this.player.b.w(this.playerListener);
         }

         this.player.release();
         this.player = null;
      }

   }

   /**
    * Does nothing for a null activity or a null or empty path.
    */
   public static void start(Activity activity, String videoPath) {
      if (activity != null && !StringUtils.isEmptyOrNull(videoPath)) {
         Intent intent = new Intent(activity, ZMMediaPlayerActivity.class);
         intent.putExtra("args_video_path", videoPath);
         ActivityStarter.startActivity(activity, intent);
      }

   }

   public static void start(Context context, String videoPath) {
      if (context != null && !StringUtils.isEmptyOrNull(videoPath)) {
         Intent intent = new Intent(context, ZMMediaPlayerActivity.class);
         intent.putExtra("args_video_path", videoPath);
         // Unlike the Activity overload, this one replaces the intent's flags before launch.
         intent.setFlags(268435456);
         ActivityStarter.startActivity(context, intent);
      }

   }

   @SuppressLint({"InlinedApi"})
   private void hideSystemUi() {
      FrameLayout view = this.playerView;
      if (view != null) {
         view.setSystemUiVisibility(4871);
      }

   }

   @Override
   public void onClick(View view) {
      if (view == this.backButton) {
         this.finish();
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_media_player);
      Intent intent = this.getIntent();
      // Without an intent the activity finishes and leaves every view and the listener null. The
      // later callbacks null-check them.
      if (intent == null) {
         this.finish();
      } else {
         this.videoPath = intent.getStringExtra("args_video_path");
         this.panelTop = this.findViewById(R.id.panelTop);
         this.backButton = (ImageButton)this.findViewById(R.id.btnBack);
         this.playerView = (PlayerView)this.findViewById(R.id.playerView);
         if (this.playerView != null) {
            this.playerView.setControllerVisibilityListener(this);
         }

         if (this.backButton != null) {
            this.backButton.setOnClickListener(this);
         }

         this.playerListener = new ZMMediaPlayerActivity.PlayerEventListener();
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      if (!ZmOsUtils.isAtLeastN()) {
         this.releasePlayer();
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      // Runs on every resume and on all versions, not only when a player is built.
      this.hideSystemUi();
      if (!ZmOsUtils.isAtLeastN() && this.player == null) {
         this.initializePlayer();
      }

   }

   @Override
   public void onStart() {
      super.onStart();
      // From Android N a paused activity can stay visible in multi-window mode, so the player
      // lives from onStart to onStop there. Older versions use onResume and onPause instead.
      if (ZmOsUtils.isAtLeastN()) {
         this.initializePlayer();
      }

   }

   @Override
   public void onStop() {
      super.onStop();
      if (ZmOsUtils.isAtLeastN()) {
         this.releasePlayer();
      }

   }

   @Override
   public void onVisibilityChange(int visibility) {
      if (this.panelTop != null) {
         this.panelTop.setVisibility(visibility);
      }

   }

   /**
    * Only onPlaybackStateChanged does anything. Every other callback is empty.
    */
   public static class PlayerEventListener implements n1_2.d {
      private PlayerEventListener() {
      }

      public void onAudioAttributesChanged(v3.d audioAttributes) {
      }

      public void onAudioSessionIdChanged(int audioSessionId) {
      }

      public void onAvailableCommandsChanged(n1_2.b_2 availableCommands) {
      }

      public void onCues(List cues) {
      }

      public void onDeviceInfoChanged(o_2 deviceInfo) {
      }

      public void onDeviceVolumeChanged(int volume, boolean muted) {
      }

      public void onEvents(n1_2 player, n1_2.c_2 events) {
      }

      public void onIsLoadingChanged(boolean isLoading) {
      }

      public void onIsPlayingChanged(boolean isPlaying) {
      }

      @Deprecated
      public void onLoadingChanged(boolean isLoading) {
      }

      public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
      }

      public void onMediaItemTransition(z0_2 mediaItem, int reason) {
      }

      public void onMediaMetadataChanged(a1_2 mediaMetadata) {
      }

      public void onMetadata(k4.a_2 metadata) {
      }

      public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
      }

      public void onPlaybackParametersChanged(m1_2 playbackParameters) {
      }

      /**
       * Logs state codes 2, 3, 4 and 1 with their labels. Any other code is logged as unknown.
       */
      public void onPlaybackStateChanged(int playbackState) {
         ZMLog.d("ZMMediaPlayerActivity", StringConcatUtils.concat("changed state to ", playbackState == 2 ? "ExoPlayer.STATE_BUFFERING -" : (playbackState == 3 ? "ExoPlayer.STATE_READY     -" : (playbackState == 4 ? "ExoPlayer.STATE_ENDED     -" : (playbackState == 1 ? "ExoPlayer.STATE_IDLE      -" : "UNKNOWN_STATE             -")))));
      }

      public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
      }

      public void onPlayerError(k1_2 error) {
      }

      public void onPlayerErrorChanged(k1_2 error) {
      }

      @Deprecated
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      }

      public void onPlaylistMetadataChanged(a1_2 playlistMetadata) {
      }

      @Deprecated
      public void onPositionDiscontinuity(int reason) {
      }

      public void onPositionDiscontinuity(n1_2.e_2 oldPosition, n1_2.e_2 newPosition, int reason) {
      }

      public void onRenderedFirstFrame() {
      }

      public void onRepeatModeChanged(int repeatMode) {
      }

      public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
      }

      public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
      }

      @Deprecated
      public void onSeekProcessed() {
      }

      public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
      }

      public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
      }

      public void onSurfaceSizeChanged(int width, int height) {
      }

      public void onTimelineChanged(d2_2 timeline, int reason) {
      }

      public void onTrackSelectionParametersChanged(m_2 parameters) {
      }

      @Deprecated
      public void onTracksChanged(m0_2 trackGroups, f5.k_2 trackSelections) {
      }

      public void onTracksInfoChanged(e2_2 tracksInfo) {
      }

      public void onVideoSizeChanged(t_2 videoSize) {
      }

      public void onVolumeChanged(float volume) {
      }
   }
}
