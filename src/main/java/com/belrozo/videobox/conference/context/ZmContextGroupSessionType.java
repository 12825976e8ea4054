/*
 * A single constant, so every screen opened from the meeting falls in the normal group.
 */
package com.belrozo.videobox.conference.context;

/** Which meeting screen group a screen opened from the meeting belongs to: the normal meeting's. */
public enum ZmContextGroupSessionType {
    CONF_NORMAL
}
