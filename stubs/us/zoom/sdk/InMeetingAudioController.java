package us.zoom.sdk;

/** Stand-in for the meeting SDK (see ZoomSDK): the user's audio in the meeting. */
public class InMeetingAudioController {
    private boolean audioConnected;
    private boolean myAudioMuted;
    private boolean loudSpeaker;

    /**
     * The stub's audio calls always succeed and return nothing, unlike the SDK, whose calls return
     * a MobileRTCSDKError.
     */
    public void connectAudioWithVoIP() {
        audioConnected = true;
    }

    public void disconnectAudio() {
        audioConnected = false;
    }

    public void muteMyAudio(boolean mute) {
        myAudioMuted = mute;
    }

    /** The output can be switched while the audio is connected. */
    public boolean canSwitchAudioOutput() {
        return audioConnected;
    }

    public void setLoudSpeakerStatus(boolean on) {
        loudSpeaker = on;
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeaker;
    }
}
