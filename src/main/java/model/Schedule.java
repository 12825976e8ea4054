/*
 * Read-only: with no setters the fields are filled by reflection, and MainActivity keeps the item
 * joined last in its static selectedItem.
 */
package model;

/**
 * An item of the user's upcoming schedule: a meeting to join. userId names the participant whose
 * video the meeting screen pins; isAudio marks an item that keeps the speaker button.
 */
public class Schedule {
    /**
     * _id names the schedule item itself; meetingId and meetingPassword are separate fields.
     */
    private String _id;
    private String title;
    /**
     * A plain string; nothing here parses it into a time.
     */
    private String startTime;
    private String meetingId;
    private String meetingPassword;
    private String userId;
    /**
     * A boolean named isAudio gives the getter isAudio() rather than isIsAudio().
     */
    private boolean isAudio;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAudio() {
        return isAudio;
    }
}
