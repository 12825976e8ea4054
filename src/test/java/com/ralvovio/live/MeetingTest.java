/*
 * Tests the meeting screen opened by joining a schedule item, using the meeting SDK's services and
 * the server's watch of the user's socket. join logs in, taps join, and adds other participants
 * before the screen is built. Tests then check pinning, the wall and speaker buttons, the exit
 * dialog, and the server's not-live event. A login by the same user elsewhere must close the
 * meeting and open login exactly once, and screens already destroyed or left must not react to it.
 */
package com.ralvovio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

public class MeetingTest extends AppTestBase {
    private static final int LIVE_CLASS = 0;    // host "teacher", video
    private static final int AUDIO_SESSION = 1; // no host, audio

    /**
     * Set by join; the waits on server.isWatching use it to tell when the server is watching this
     * user.
     */
    private String userId;
    /**
     * The schedule screen from the last join, kept so a test can join again from it.
     */
    private MainActivity schedule;

    /** Logs in as demo, taps join on the schedule's item, and opens the meeting screen with the others in. */
    private AllOneActivity join(int item, String... othersSendingVideo) {
        MainActivity main = loginAs("demo", "demo123");
        schedule = main;
        userId = stored(main, "UserData", "userId");
        scheduleItem(main, item).join.performClick();
        for (String name : othersSendingVideo) {
            // true marks each of these as sending video; the pinning tests rely on that, and C,
            // added later with false, is the one next must skip.
            meeting().addParticipant(name, true);
        }
        return next(main, AllOneActivity.class);
    }

    private static InMeetingService meeting() {
        return ZoomSDK.getInstance().getInMeetingService();
    }

    private static long participant(String name) {
        // Linear search by user name; the first match wins, and a missing name fails the test.
        for (long id : meeting().getInMeetingUserList()) {
            if (meeting().getUserInfoById(id).getUserName().equals(name)) {
                return id;
            }
        }
        throw new AssertionError(name + " is not in the meeting");
    }

    private static MeetingStatus status() {
        return ZoomSDK.getInstance().getMeetingService().getMeetingStatus();
    }

    private static int iconOf(AllOneActivity screen) {
        // The icon is identified by the resource it was created from, which Robolectric records on
        // the drawable.
        return shadowOf(screen.speakerButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void joiningOpensTheMeetingAndEmitsJoin() {
        AllOneActivity screen = join(LIVE_CLASS);
        assertEquals("Morning live class", MainActivity.selectedItem.getTitle());
        assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, status());
        // The local user is first in the participant list.
        assertEquals("Demo User", meeting().getUserInfoById(meeting().getInMeetingUserList().get(0)).getUserName());
        // Joining makes the app tell the server it is watching, and that arrives asynchronously.
        waitUntil(() -> server.isWatching(userId));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theSchedulesUserIsPinnedAndAVideoItemHasNoSpeakerButton() {
        AllOneActivity screen = join(LIVE_CLASS, "Student", "TEACHER");
        // The item's user is lower-case "teacher", so the match with the participant name ignores
        // case, and TEACHER is pinned rather than Student.
        assertEquals(participant("TEACHER"), meeting().getInMeetingVideoController().getPinnedUser());
        assertEquals(View.GONE, screen.allButton.getVisibility());
        assertEquals(View.GONE, screen.speakerButton.getVisibility());
        assertFalse(meeting().getInMeetingAudioController().getLoudSpeakerStatus());
    }

    @Test
    public void anItemWithoutUserShowsTheWallButtonAndAnAudioItemKeepsTheSpeaker() {
        AllOneActivity screen = join(AUDIO_SESSION, "Host");
        // The audio item names no user, so no one is pinned.
        assertEquals(0, meeting().getInMeetingVideoController().getPinnedUser());
        assertEquals(View.VISIBLE, screen.allButton.getVisibility());
        assertEquals(View.VISIBLE, screen.speakerButton.getVisibility());
    }

    @Test
    public void nextPinsTheNextParticipantSendingVideoWrappingRound() {
        AllOneActivity screen = join(AUDIO_SESSION, "A", "B");
        meeting().addParticipant("C", false);
        // The wall is switched on first, so the first next tap must also leave the wall, as
        // asserted below.
        screen.allButton.performClick();

        screen.nextButton.performClick();
        assertFalse(ZoomSDK.getInstance().getZoomUIService().isVideoWall());
        assertEquals(participant("A"), meeting().getInMeetingVideoController().getPinnedUser());
        screen.nextButton.performClick();
        assertEquals(participant("B"), meeting().getInMeetingVideoController().getPinnedUser());
        screen.nextButton.performClick();
        // B is the last participant sending video, so next wraps back to A.
        assertEquals(participant("A"), meeting().getInMeetingVideoController().getPinnedUser());
    }

    @Test
    public void wallButtonSwitchesToTheVideoWall() {
        AllOneActivity screen = join(AUDIO_SESSION);
        assertFalse(ZoomSDK.getInstance().getZoomUIService().isVideoWall());
        screen.allButton.performClick();
        assertTrue(ZoomSDK.getInstance().getZoomUIService().isVideoWall());
    }

    @Test
    public void speakerButtonTogglesItsIconAndTheLoudSpeaker() {
        AllOneActivity screen = join(AUDIO_SESSION);
        // The speaker starts on for an audio item: the second tap below turns the loud speaker
        // back on.
        assertEquals(R.drawable.ic_speaker, iconOf(screen));
        screen.speakerButton.performClick();
        assertEquals(R.drawable.ic_speaker_mute, iconOf(screen));
        assertFalse(meeting().getInMeetingAudioController().getLoudSpeakerStatus());
        screen.speakerButton.performClick();
        assertEquals(R.drawable.ic_speaker, iconOf(screen));
        assertTrue(meeting().getInMeetingAudioController().getLoudSpeakerStatus());
    }

    @Test
    public void leaveAndBackAskFirstThenLeave() {
        AllOneActivity screen = join(LIVE_CLASS);
        waitUntil(() -> server.isWatching(userId));

        screen.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getTitle().toString());
        // The negative button keeps the meeting going.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !ask.isShowing());
        assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, status());

        screen.leaveButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, status());
        waitUntil(() -> !server.isWatching(userId));
    }

    @Test
    public void noVideoForThisScheduleShowsItsMessageAndLeavesOnOk() {
        AllOneActivity screen = join(LIVE_CLASS);
        waitUntil(() -> server.isWatching(userId));
        // The end for another schedule must be ignored. Only the second call, with this item's id,
        // shows the message, and the single shown dialog proves the first call showed nothing.
        server.endLive("another schedule");
        server.endLive(MainActivity.selectedItem.get_id());
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notLive = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Video is not live. Please try after sometime", shadowOf(notLive).getMessage().toString());
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

        notLive.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, status());
        waitUntil(() -> !server.isWatching(userId));
    }

    @Test
    public void aMeetingScreenRestoredWithoutItsItemKeepsTheSpeakerAndIgnoresNoVideo() {
        MainActivity main = loginAs("demo", "demo123");
        scheduleItem(main, LIVE_CLASS).join.performClick();
        // Cleared before the screen is built, so the screen starts with no selected item.
        MainActivity.selectedItem = null; // a new app process restores the meeting screen
        AllOneActivity screen = next(main, AllOneActivity.class);
        assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, status());
        assertEquals(View.VISIBLE, screen.allButton.getVisibility());
        assertEquals(View.VISIBLE, screen.speakerButton.getVisibility());
        waitUntil(() -> server.isWatching(stored(main, "UserData", "userId")));
        // With no item, the not-live event has no schedule to match, so no dialog may appear.
        server.endLive("a schedule");
        // A fixed one-second wait while the looper runs, so any late event has time to arrive
        // before asserting that nothing happened.
        long settle = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settle);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aMeetingScreenTheSystemDestroysNoLongerAnswersALoginElsewhere() {
        MainActivity main = loginAs("demo", "demo123");
        scheduleItem(main, LIVE_CLASS).join.performClick();
        // Takes the meeting screen through its whole lifecycle to destroy, as the system does when
        // it reclaims a screen.
        Robolectric.buildActivity(AllOneActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
        waitUntil(() -> server.isWatching(stored(main, "UserData", "userId")));
        // The same user logs in again, sent straight to the backend rather than through a screen.
        backend.handle("POST", "/api/loginm", "{\"userName\":\"demo\",\"password\":\"demo123\"}");
        long settle = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settle);
        // The meeting screen's intent was already taken by the build above, so any intent left
        // here was started afterwards.
        assertNull("the destroyed screen opened a login screen", shadowOf(main).getNextStartedActivity());
    }

    /** The same user logs in elsewhere: the meeting screen leaves, closes and opens exactly one login screen. */
    private LoginActivity loginElsewhere(AllOneActivity screen) {
        waitUntil(() -> server.isWatching(userId));
        backend.handle("POST", "/api/loginm", "{\"userName\":\"demo\",\"password\":\"demo123\"}");
        waitUntil(screen::isFinishing);
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, status());
        // A fixed wait so that a second login start, if there were one, would be queued before the
        // check below.
        long settle = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settle);
        LoginActivity login = next(screen, LoginActivity.class);
        assertNull("a second login screen opened", shadowOf(screen).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        return login;
    }

    @Test
    public void loginElsewhereLeavesTheMeetingAndOpensLoginEachTime() {
        LoginActivity login = loginElsewhere(join(LIVE_CLASS));
        // The new login screen must behave as it does after launch, so it waits for the stored
        // settings before typing.
        waitUntil(() -> stored(login, "SdkData", "key") != null);
        typeAndLogin(login, "demo", "demo123");
        waitUntil(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        waitUntil(() -> main.progressBar.getVisibility() != View.VISIBLE);
        scheduleItem(main, LIVE_CLASS).join.performClick();
        // A second round shows that leaving the first meeting did not stop a later meeting from
        // reacting.
        loginElsewhere(next(main, AllOneActivity.class));
    }

    @Test
    public void aMeetingLeftThroughTheExitDialogNoLongerAnswersALoginElsewhere() {
        AllOneActivity first = join(LIVE_CLASS);
        waitUntil(() -> server.isWatching(userId));
        first.leaveButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server has stopped watching before the second join, so the next isWatching wait
        // shows that the second screen started watching.
        waitUntil(() -> !server.isWatching(userId));
        scheduleItem(schedule, LIVE_CLASS).join.performClick();
        AllOneActivity second = next(schedule, AllOneActivity.class);
        waitUntil(() -> server.isWatching(userId));

        backend.handle("POST", "/api/loginm", "{\"userName\":\"demo\",\"password\":\"demo123\"}");
        waitUntil(second::isFinishing);
        long settle = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settle);
        int logins = 0;
        // Drains every started intent and counts the login ones; exactly one means the meeting
        // left through the dialog did not also answer.
        for (Intent started; (started = shadowOf(second).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(LoginActivity.class.getName())) {
                logins++;
            }
        }
        assertEquals(1, logins);
    }
}
