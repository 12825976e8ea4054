/*
 * Shows a full-screen video player for one path passed in the launching intent, built on ExoPlayer
 * and a PlayerView from the layout. The static start methods put the path into the intent, and
 * onCreate reads it and wires up the back button and the controller listener. The lifecycle
 * callbacks then create the player with initializePlayer and tear it down with releasePlayer.
 * Which pair of callbacks does this depends on ZmOsUtils.isAtLeastN(): onStart and onStop when it
 * is true, onResume and onPause otherwise. The play-when-ready flag, item index and position are
 * kept in fields across each release, so playback resumes where it stopped.
 */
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

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.source.TrackGroupArray;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.proguard.ActivityStarter;
import us.zoom.proguard.StringConcatUtils;
import us.zoom.proguard.StringUtils;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class ZMMediaPlayerActivity extends ZMActivity implements com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener,
        View.OnClickListener {
   private static final String TAG = "ZMMediaPlayerActivity";
   public static final String EXTRA_VIDEO_PATH = "args_video_path";
   private View panelTop;
   private String videoPath;
   private PlayerView playerView;
   private ExoPlayer player;
   private ImageButton backButton;
   /**
    * Saved playback state, written by releasePlayer and applied again by initializePlayer. The
    * defaults (play at once, item 0, position 0) start a new video from the beginning.
    */
   private boolean playWhenReady = true;
   private int mediaItemIndex = 0;
   private long playbackPosition = 0L;
   private ZMMediaPlayerActivity.PlayerEventListener playerListener;

   /**
    * Builds a player only if none exists, binds it to the view, and loads the video path as a
    * single media item. It must run after onCreate has read videoPath.
    */
   private void initializePlayer() {
      if (this.player == null) {
         ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
         // Builder configured with two 15000 ms values before the player is created
         builder.setSeekBackIncrementMs(15000L);
         builder.setSeekForwardIncrementMs(15000L);
         this.player = builder.build();
      }

      if (this.playerView != null) {
         this.playerView.setPlayer(this.player);
      }

      MediaItem mediaItem = MediaItem.fromUri(Uri.parse(this.videoPath));

      // The listener is null only when onCreate finished early without an intent. The same
      // listener is handed to the player here and taken off in releasePlayer just before release.
      if (this.playerListener != null) {
         this.player.addListener(this.playerListener);
      }
      this.player.setMediaItem(mediaItem);

      // The saved state is applied before prepare, so loading starts at the restored item and
      // position. For example, a release at 42000 ms leaves playbackPosition at 42000, and
      // playback resumes there, still paused if the user had paused.
      this.player.setPlayWhenReady(this.playWhenReady);
      this.player.seekTo(this.mediaItemIndex, this.playbackPosition);
      this.player.prepare();
   }

   /**
    * Copies the player's state into the fields before releasing it, because those fields are the
    * only record that outlives the player.
    */
   private void releasePlayer() {
      if (this.player != null) {
         this.playWhenReady = this.player.getPlayWhenReady();
         this.playbackPosition = this.player.getCurrentPosition();
         this.mediaItemIndex = this.player.getCurrentMediaItemIndex();

         if (this.playerListener != null) {
            this.player.removeListener(this.playerListener);
         }

         this.player.release();
         // Clearing the field lets the next initializePlayer build a fresh player, and lets the
         // null check in onResume see that one is needed.
         this.player = null;
      }

   }

   /**
    * Does nothing for a null activity or a null or empty path, so the player screen is never
    * opened without something to play.
    */
   public static void start(Activity activity, String videoPath) {
      if (activity != null && !StringUtils.isEmptyOrNull(videoPath)) {
         Intent intent = new Intent(activity, ZMMediaPlayerActivity.class);
         intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
         ActivityStarter.startActivity(activity, intent);
      }

   }

   public static void start(Context context, String videoPath) {
      if (context != null && !StringUtils.isEmptyOrNull(videoPath)) {
         Intent intent = new Intent(context, ZMMediaPlayerActivity.class);
         intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
         // A context that is not an Activity has no task for the new activity to join, so it must
         // be started in a new task.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         ActivityStarter.startActivity(context, intent);
      }

   }

   /**
    * Runs on each resume, so the flags are set again whenever the activity comes back to the
    * front. It does nothing when the layout has no player view.
    */
   @SuppressLint({"InlinedApi"})
   private void hideSystemUi() {
      FrameLayout view = this.playerView;
      if (view != null) {
         view.setSystemUiVisibility(4871);
      }

   }

   @Override
   public void onClick(View view) {
      // Only the back button finishes the activity; other clicks are ignored.
      if (view == this.backButton) {
         this.finish();
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_media_player);
      Intent intent = this.getIntent();
      // Without an intent there is no video path, so the activity closes before any views or the
      // listener are set up.
      if (intent == null) {
         this.finish();
      } else {
         this.videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);
         this.panelTop = this.findViewById(R.id.panelTop);
         this.backButton = this.findViewById(R.id.btnBack);
         this.playerView = this.findViewById(R.id.playerView);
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
      // When ZmOsUtils.isAtLeastN() is false, the player lives from onResume to onPause. The true
      // branch uses onStart and onStop instead, so only one of the two pairs runs.
      if (!ZmOsUtils.isAtLeastN()) {
         this.releasePlayer();
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      this.hideSystemUi();
      // The null check skips building when a player already exists.
      if (!ZmOsUtils.isAtLeastN() && this.player == null) {
         this.initializePlayer();
      }

   }

   @Override
   public void onStart() {
      super.onStart();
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

   /**
    * Mirrors the player controller's visibility onto the top panel, so the panel shows and hides
    * with the playback controls.
    */
   @Override
   public void onVisibilityChange(int visibility) {
      if (this.panelTop != null) {
         this.panelTop.setVisibility(visibility);
      }

   }

   /**
    * Player callbacks that only log changes in playback state; every other callback is left empty.
    * The private constructor means only the enclosing activity creates it.
    */
   public static class PlayerEventListener implements Player.Listener {
      private PlayerEventListener() {
      }

      public void onAudioAttributesChanged(com.google.android.exoplayer2.audio.AudioAttributes audioAttributes) {
      }

      public void onAudioSessionIdChanged(int audioSessionId) {
      }

      public void onAvailableCommandsChanged(Player.Commands availableCommands) {
      }

      public void onCues(List cues) {
      }

      public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
      }

      public void onDeviceVolumeChanged(int volume, boolean muted) {
      }

      public void onEvents(Player player, Player.Events events) {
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

      public void onMediaItemTransition(MediaItem mediaItem, int reason) {
      }

      public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
      }

      public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
      }

      public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
      }

      public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
      }

      public void onPlaybackStateChanged(int playbackState) {
         // Maps the state constant to a label padded to the same width, and logs any unrecognised
         // value as UNKNOWN_STATE.
         ZMLog.d(TAG, StringConcatUtils.concat("changed state to ", playbackState == Player.STATE_BUFFERING ? "ExoPlayer.STATE_BUFFERING -" : (playbackState == Player.STATE_READY ? "ExoPlayer.STATE_READY     -" : (playbackState == Player.STATE_ENDED ? "ExoPlayer.STATE_ENDED     -" : (playbackState == Player.STATE_IDLE ? "ExoPlayer.STATE_IDLE      -" : "UNKNOWN_STATE             -")))));
      }

      public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
      }

      public void onPlayerError(PlaybackException error) {
      }

      public void onPlayerErrorChanged(PlaybackException error) {
      }

      @Deprecated
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      }

      public void onPlaylistMetadataChanged(MediaMetadata playlistMetadata) {
      }

      @Deprecated
      public void onPositionDiscontinuity(int reason) {
      }

      public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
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

      public void onTimelineChanged(Timeline timeline, int reason) {
      }

      public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
      }

      @Deprecated
      public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
      }

      public void onTracksChanged(Tracks tracks) {
      }

      public void onVideoSizeChanged(VideoSize videoSize) {
      }

      public void onVolumeChanged(float volume) {
      }
   }
}
