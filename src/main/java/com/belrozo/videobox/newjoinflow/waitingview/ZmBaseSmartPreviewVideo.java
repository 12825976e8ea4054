package com.belrozo.videobox.newjoinflow.waitingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMeeting;

import us.zoom.videomeetings.R;

/**
 * The waiting room's preview of the user's own video: whether they will join with microphone and
 * camera on (the host's presets), the camera's rotation and the mirror-my-video setting. It shows
 * the meeting's current state when attached.
 */
public class ZmBaseSmartPreviewVideo extends FrameLayout {
    /** While set, the host's presets are not applied (the user chose their own). */
    protected boolean skipPresetUpdate;

    private TextView mAudioStatus;
    private TextView mVideoStatus;
    private View mVideo;

    public ZmBaseSmartPreviewVideo(Context context) {
        super(context);
        init(context);
    }

    public ZmBaseSmartPreviewVideo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZmBaseSmartPreviewVideo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZmBaseSmartPreviewVideo(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zm_smart_preview_video, this, true);
        mAudioStatus = findViewById(R.id.txtPreviewAudio);
        mVideoStatus = findViewById(R.id.txtPreviewVideo);
        mVideo = findViewById(R.id.previewVideo);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyAudioPreset();
        applyVideoPreset();
        applyRotation(ConfMeeting.getInstance().getMyVideoRotation());
        onSettingStatusChanged();
    }

    public void applyAudioPreset() {
        mAudioStatus.setText(ConfMeeting.getInstance().isWaitingRoomAudioOn()
                ? R.string.zm_smart_preview_audio_on : R.string.zm_smart_preview_audio_off);
    }

    public void applyVideoPreset() {
        boolean on = ConfMeeting.getInstance().isWaitingRoomVideoOn();
        mVideoStatus.setText(on ? R.string.zm_smart_preview_video_on : R.string.zm_smart_preview_video_off);
        mVideo.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
    }

    /** Mirrors the video when the user's setting says so. */
    public void onSettingStatusChanged() {
        mVideo.setScaleX(ConfMeeting.getInstance().isMirrorMyVideo() ? -1f : 1f);
    }

    /** Turns the video by the camera's rotation, in degrees. */
    public void applyRotation(int rotation) {
        mVideo.setRotation(rotation);
    }
}
