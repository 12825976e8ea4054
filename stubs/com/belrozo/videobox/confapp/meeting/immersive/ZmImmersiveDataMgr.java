/*
 * Stand-in for the meeting engine's immersive data (part of the client's native meeting engine):
 * the layout of the scene the host started; an empty one while none is on.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.immersive.model.CustomLayout;

import java.util.Collections;

public class ZmImmersiveDataMgr {
    @NonNull
    private CustomLayout customLayout = new CustomLayout(Collections.emptyList());

    @NonNull
    public CustomLayout getCustomLayout() {
        return customLayout;
    }

    public void setCustomLayout(@NonNull CustomLayout customLayout) {
        this.customLayout = customLayout;
    }
}
