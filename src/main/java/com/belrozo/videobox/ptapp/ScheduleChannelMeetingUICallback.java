/*
 * Keeps the process-wide list of listeners told when a channel meeting's members change. It uses
 * the same register, unregister and copy-to-deliver pattern as the other UI callback registries. A
 * listener implements IZoomScheduleChannelMeetingUIListener, or extends
 * SimpleScheduleChannelMeetingUIListener and overrides OnMeetingMemberChanged.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** The registry of the channel meetings' UI listeners; the engine tells each registered one. */
public class ScheduleChannelMeetingUICallback {
    private static final ScheduleChannelMeetingUICallback instance = new ScheduleChannelMeetingUICallback();

    private final List<IZoomScheduleChannelMeetingUIListener> listeners = new ArrayList<>();

    public interface IZoomScheduleChannelMeetingUIListener {
        /**
         * The event may be null, so a listener must handle being called with nothing to read.
         */
        void OnMeetingMemberChanged(@Nullable IMProtos.ChannelMeetingEvent channelMeetingEvent);
    }

    /** A listener whose methods do nothing: override the ones you need. */
    public static class SimpleScheduleChannelMeetingUIListener implements IZoomScheduleChannelMeetingUIListener {
        @Override
        public void OnMeetingMemberChanged(@Nullable IMProtos.ChannelMeetingEvent channelMeetingEvent) {
        }
    }

    @NonNull
    public static ScheduleChannelMeetingUICallback getInstance() {
        return instance;
    }

    /**
     * Adding a listener that is already present by equals does nothing.
     */
    public void addListener(@NonNull IZoomScheduleChannelMeetingUIListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added changes nothing, because List.remove just returns
     * false.
     */
    public void removeListener(@NonNull IZoomScheduleChannelMeetingUIListener listener) {
        listeners.remove(listener);
    }

    /** A copy, so that a listener may remove itself while it is told. */
    @NonNull
    public List<IZoomScheduleChannelMeetingUIListener> getAllListeners() {
        return new ArrayList<>(listeners);
    }
}
