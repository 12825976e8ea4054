package com.belrozo.videobox.conference.model.message;

/** The meeting's inner messages, posted on the UI bus (ConfUIListenerRegistry). */
public enum ZmConfInnerMsgType {
    /** This user's camera turned; the data is the rotation in degrees. */
    MY_VIDEO_ROTATION_CHANGED
}
