/*
 * Four command constants: a meeting status change, the waiting room's preset audio and video
 * changes, and a settings status change.
 */
package com.belrozo.videobox.conference.model.message;

/** The meeting's UI commands, posted on the UI bus (ConfUIListenerRegistry). */
public enum ZmConfUICmdType {
    /** The meeting's state changed (for example this user entered or left the waiting room). */
    CONF_STATUS_CHANGED,
    JB_ON_WaitingRoomPresetAudioStatusChanged,
    JB_ON_WaitingRoomPresetVideoStatusChanged,
    SETTING_STATUS_CHANGED
}
