package com.belrozo.videobox.conference.model.pip;

/** The screens whose panels PipProxyManager shows and hides. */
public enum ZmViewPipProxyOwnerType {
    /** The meeting's main screen (ConfActivity). */
    CONF_MAIN_UI
}
