/*
 * Each constant keeps the view id it was declared with, and getViewId returns it unchanged, so a
 * caller can find the panel in a screen's layout.
 */
package com.belrozo.videobox.conference.model.pip;

import androidx.annotation.IdRes;

import us.zoom.videomeetings.R;

/** A panel of a screen, by its view id. */
public enum ZmViewPipProxyType {
    /** The panel that names and switches the meeting's video scene. */
    panelSwitchScene(R.id.panelSwitchScene);

    @IdRes
    private final int viewId;

    ZmViewPipProxyType(@IdRes int viewId) {
        this.viewId = viewId;
    }

    @IdRes
    public int getViewId() {
        return viewId;
    }
}
