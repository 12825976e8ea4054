/*
 * Runs the in-meeting screen on top of the Zoom SDK's MeetingActivity and keeps a socket server
 * told of this client's presence. onCreate wires the buttons, registers for meeting status
 * changes, emits "join" with the stored credentials, and subscribes to the "noVideo" and
 * "loginUser" socket events. When the meeting becomes active, onMeetingStatusChanged pins the
 * selected schedule's user and sets which buttons show. The exit dialog, the no-video dialog and a
 * failed token check each leave the meeting, remove the meeting listener, unregister both socket
 * listeners and finish. MainActivity.selectedItem and the "UserData" preferences are the shared
 * state that all these paths read.
 */
package com.ralvovio.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.listeners.BaseActivity;
import app.listeners.LeaveClickListener;
import app.listeners.PinNextSpeakerListener;
import app.listeners.SpeakerClickListener;
import app.listeners.VideoWallClickListener;

import com.google.android.flexbox.FlexboxLayout;

import service.ServiceLocator;
import callback.ApiCallback;
import model.ApiError;
import model.ApiMessage;
import model.TokenRequest;
import model.UserCredentials;
import api.ApiClient;
import manager.RequestSerializer;
import io.socket.emitter.Emitter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.InMeetingVideoController;
import us.zoom.sdk.MeetingActivity;
import us.zoom.sdk.MeetingParameter;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

public class AllOneActivity extends MeetingActivity implements MeetingServiceListener {
    /**
     * Speaker state that only toggleSpeaker flips; false means audio output is on, and it also
     * picks the button icon.
     */
    public boolean speakerMuted = false;
    public RequestSerializer requestSerializer;
    public static final int ZERO = 0;
    public ImageView leaveButton, speakerButton, allButton, nextButton;
    /**
     * Both socket listeners are kept in fields so every exit path can pass these same instances to
     * emitter.off; a new instance would not unregister the one that was added.
     */
    public Emitter.Listener noVideoListener;
    public Emitter.Listener loginUserListener;

    /**
     * Reads the userId and token stored under "UserData" (empty strings if absent), serializes
     * them and emits "leave". It uses activity.requestSerializer, which is only set in onCreate,
     * so it must not be called before onCreate has run.
     */
    public static void reportLeave(AllOneActivity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", "");
        String token = preferences.getString("token", "");
        UserCredentials credentials = new UserCredentials(userId, token);
        String postDataParams = activity.requestSerializer.serialize(credentials);
        BaseActivity.emitter.emit("leave", postDataParams);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_all_one;
    }

    @Override
    public boolean isAlwaysFullScreen() {
        return true;
    }

    @Override
    public boolean isSensorOrientationEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these flags are applied
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        requestSerializer = new RequestSerializer();
        // These views are looked up after super.onCreate, once the layout from getLayout is in
        // place; each click listener receives this activity so it can call back into it.
        leaveButton = findViewById(R.id.leaveIMV);
        speakerButton = findViewById(R.id.speakerIMV);
        allButton = findViewById(R.id.allIMV);
        nextButton = findViewById(R.id.nextIMV);
        leaveButton.setOnClickListener(new LeaveClickListener(this));
        speakerButton.setOnClickListener(new SpeakerClickListener(this));
        allButton.setOnClickListener(new VideoWallClickListener(this));
        nextButton.setOnClickListener(new PinNextSpeakerListener(this));

        // Registering makes the SDK call onMeetingStatusChanged. The null check covers a missing
        // meeting service, and onDestroy and every exit path remove the listener again.
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService != null) {
            meetingService.addListener(this);
        }
        dismissAllTips();
        // Hides the SDK's thumbnail strip and floating button panel; the null checks allow for a
        // layout that lacks either id.
        FrameLayout panelThumbVideo = findViewById(R.id.panelThumbnail);
        if (panelThumbVideo != null) {
            panelThumbVideo.setVisibility(View.GONE);
        }
        FlexboxLayout zmFloatBtnPanel = findViewById(R.id.zmFloatBtnPanel);
        if (zmFloatBtnPanel != null) {
            zmFloatBtnPanel.setVisibility(View.GONE);
        }
        // Sends "join" with the same userId/token payload that reportLeave later sends with
        // "leave", so the server sees a matching pair.
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", "");
        String token = preferences.getString("token", "");
        UserCredentials credentials = new UserCredentials(userId, token);
        String postDataParams = requestSerializer.serialize(credentials);
        BaseActivity.emitter.emit("join", postDataParams);

        // Socket events arrive off the UI thread, so the handler posts its work through
        // runOnUiThread before it touches any dialogs.
        noVideoListener = new Emitter.Listener() {
            @Override
            public void call(Object... arg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String scheduleId = null;
                        // isVideo and isLive are read only so that a payload missing either key
                        // throws JSONException; scheduleId then stays null and no dialog appears.
                        JSONObject object = (JSONObject)arg[0];
                        try {
                            object.getBoolean("isVideo");
                            object.getBoolean("isLive");
                            scheduleId = object.getString("scheduleId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Acts only when the event's scheduleId matches the selected schedule's
                        // id, ignoring case; events for other schedules are ignored.
                        if (scheduleId != null && MainActivity.selectedItem != null && scheduleId.equalsIgnoreCase(MainActivity.selectedItem.get_id())) {
                            AlertDialog alertDialog = new AlertDialog.Builder(AllOneActivity.this).create();
                            alertDialog.setMessage("Video is not live. Please try after sometime");
                            alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog cannot be cancelled, so Ok is the only way out:
                                    // leave the meeting, drop both listeners, emit "leave" and
                                    // finish.
                                    ZoomSDK zoomSDK = ZoomSDK.getInstance();
                                    InMeetingService inMeetingService = zoomSDK.getInMeetingService();
                                    inMeetingService.leaveCurrentMeeting(true);
                                    if (zoomSDK.isInitialized()) {
                                        zoomSDK.getMeetingService().removeListener(AllOneActivity.this);
                                    }
                                    BaseActivity.emitter.off("noVideo", noVideoListener);
                                    BaseActivity.emitter.off("loginUser", loginUserListener);
                                    AllOneActivity.reportLeave(AllOneActivity.this);
                                    AllOneActivity.this.finish();
                                }
                            });
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                });
            }
        };
        BaseActivity.emitter.on("noVideo", noVideoListener);
        // On a "loginUser" event, sends the stored userId and token to the server for a token
        // check; CheckTokenCallback reacts only to an error response.
        loginUserListener = new Emitter.Listener() {
            @Override
            public void call(Object... arg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApiClient apiClient = ServiceLocator.get(ApiClient.class);
                        SharedPreferences prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                        String userId = prefs.getString("userId", "");
                        String token = prefs.getString("token", "");
                        TokenRequest request = new TokenRequest(userId, token);
                        String apiUrl = "http://streaming.example:9061/api/check-tokenm";
                        apiClient.checkToken(AllOneActivity.this, new CheckTokenCallback(), request, apiUrl, false);
                    }
                });
            }
        };
        BaseActivity.emitter.on("loginUser", loginUserListener);
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        // Only the transition into an active meeting matters; all other statuses are ignored.
        if (meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING) {
            boolean isGalleryViewDisabled = ZoomSDK.getInstance().getMeetingSettingsHelper().isGalleryVideoViewDisabled();
            // When the selected schedule carries a non-empty user id, the participant whose
            // display name equals it (ignoring case) is pinned and the video-wall button is
            // hidden; otherwise the button stays visible.
            if (MainActivity.selectedItem != null && MainActivity.selectedItem.getUserId() != null
                    && !MainActivity.selectedItem.getUserId().equals("")){
                String userName = MainActivity.selectedItem.getUserId();
                InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
                List<Long> userList = inMeetingService.getInMeetingUserList();
                // Find the participant whose display name matches the schedule's user id
                long userID = 0;
                // If the user list is null or no name matches, userID stays 0 and that value is
                // passed to pinVideo.
                if(userList != null)
                {
                    for (Long user : userList) {
                        InMeetingUserInfo userInfo = inMeetingService.getUserInfoById(user);
                        if (userInfo.getUserName().equalsIgnoreCase(userName)) {
                            userID = userInfo.getUserId();
                            break;
                        }
                    }
                }
                InMeetingVideoController videoCtrl = ZoomSDK.getInstance().getInMeetingService().getInMeetingVideoController();
                videoCtrl.pinVideo(true , userID);
                allButton.setVisibility(View.GONE);
            } else {
                allButton.setVisibility(View.VISIBLE);
            }
            // Audio schedules, or no selection at all, keep the speaker button. Any other schedule
            // calls toggleSpeaker once and hides the button; from the initial speakerMuted ==
            // false this switches output off.
            if (MainActivity.selectedItem == null || MainActivity.selectedItem.isAudio()) {
                speakerButton.setVisibility(View.VISIBLE);
            } else {
                toggleSpeaker();
                speakerButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Performs the same unregistering as the exit paths, so listeners do not outlive the
        // activity when it is destroyed some other way.
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService != null) {
            meetingService.removeListener(this);
        }
        BaseActivity.emitter.off("noVideo", noVideoListener);
        BaseActivity.emitter.off("loginUser", loginUserListener);
        super.onDestroy();
    }

    @Override
    public void onMeetingParameterNotification(MeetingParameter meetingParameter) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Asks for confirmation before leaving. Yes runs the full teardown and emits "leave"; No only
     * closes the dialog.
     */
    public final void showExitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // This service is captured here and used later, inside the Yes handler.
        InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        builder.setTitle("Are you sure you want to exit?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inMeetingService.leaveCurrentMeeting(true);
                ZoomSDK.getInstance().getMeetingService().removeListener(AllOneActivity.this);
                BaseActivity.emitter.off("noVideo", noVideoListener);
                BaseActivity.emitter.off("loginUser", loginUserListener);
                reportLeave(AllOneActivity.this);
                AllOneActivity.this.finish();
            }
        });
        builder.setNegativeButton("No", null).create();
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The dialog buttons are only available after show(), so the colours are applied after it.
        Button noButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        noButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button yesButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        yesButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Always connects VoIP audio and mutes this user's own microphone first, then flips
     * speakerMuted only when canSwitchAudioOutput allows it; otherwise the state and the icon stay
     * unchanged. Example: with speakerMuted true, one call sets it to false, shows ic_speaker and
     * turns the loudspeaker on.
     */
    public void toggleSpeaker()
    {
        InMeetingAudioController audioController = ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController();
        audioController.connectAudioWithVoIP();
        audioController.muteMyAudio(true);
        if(audioController.canSwitchAudioOutput())
        {
            if(speakerMuted)
            {
                speakerMuted = false;
                speakerButton.setImageResource(R.drawable.ic_speaker);
                audioController.setLoudSpeakerStatus(true);
            } else {
                speakerMuted = true;
                speakerButton.setImageResource(R.drawable.ic_speaker_mute);
                audioController.disconnectAudio();
                audioController.setLoudSpeakerStatus(false);
            }
        }
    }

    /**
     * Back goes through the exit confirmation, so it never closes the meeting screen directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Reacts to the token check. Success, transport errors and any error code other than 400 do
     * nothing; a 400 leaves the meeting, unregisters everything and sends the user to
     * LoginActivity.
     */
    public class CheckTokenCallback implements ApiCallback {

        @Override
        public void onSuccess(List<ApiMessage> results) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onErrorResponse(ApiError error) {
            if (error.getCode() == 400) {
                ZoomSDK zoomSDK = ZoomSDK.getInstance();
                InMeetingService inMeetingService = zoomSDK.getInMeetingService();
                inMeetingService.leaveCurrentMeeting(true);
                // The meeting listener is removed only while the SDK reports itself initialized.
                if (zoomSDK.isInitialized()) {
                    zoomSDK.getMeetingService().removeListener(AllOneActivity.this);
                }
                BaseActivity.emitter.off("noVideo", noVideoListener);
                BaseActivity.emitter.off("loginUser", loginUserListener);
                Intent intent = new Intent(AllOneActivity.this, LoginActivity.class);
                startActivity(intent);
                AllOneActivity.this.finish();
            }
        }
    }
}
