/*
 * Immutable value holding a group's persistent meeting start and end times, either of which may be
 * absent, plus recurring and started flags.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/** A group's persistent meeting: its times (seconds), whether it recurs and has started. */
public class PersistentMeetingInfo {
    @Nullable
    private final Long startTime;
    @Nullable
    private final Long endTime;
    private final boolean recurring;
    private final boolean started;

    public PersistentMeetingInfo(@Nullable Long startTime, @Nullable Long endTime, boolean recurring, boolean started) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.recurring = recurring;
        this.started = started;
    }

    @Nullable
    public Long getStartTime() {
        return startTime;
    }

    @Nullable
    public Long getEndTime() {
        return endTime;
    }

    /** There is a meeting once it has a start time. */
    public boolean hasMeeting() {
        // The end time plays no part: a start time with a null end time still counts as a meeting,
        // and an end time alone does not.
        return startTime != null;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public boolean isStarted() {
        return started;
    }
}
