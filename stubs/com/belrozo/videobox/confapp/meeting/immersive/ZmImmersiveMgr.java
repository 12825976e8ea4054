/*
 * Stand-in for the meeting engine's immersive manager (part of the client's native meeting
 * engine): holds the scene's data, and the immersive page that is resumed, whose canvas it reloads
 * or updates when the host changes the scene (see com.belrozo.videobox.confapp.ConfMeeting).
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class ZmImmersiveMgr {
    private static final ZmImmersiveMgr instance = new ZmImmersiveMgr();

    @NonNull
    private ZmImmersiveDataMgr dataMgr = new ZmImmersiveDataMgr();
    @Nullable
    private Fragment currentResumedFragment;

    @NonNull
    public static ZmImmersiveMgr getInstance() {
        return instance;
    }

    @NonNull
    public ZmImmersiveDataMgr getDataMgr() {
        return dataMgr;
    }

    @Nullable
    public Fragment getCurrentResumedFragment() {
        return currentResumedFragment;
    }

    public void setCurrentResumedFragment(@Nullable Fragment fragment) {
        currentResumedFragment = fragment;
    }

    /** The templates changed: the resumed page rebuilds its canvas. */
    public void reloadResumedFragment() {
        if (currentResumedFragment instanceof ZmImmersiveFragment) {
            ((ZmImmersiveFragment) currentResumedFragment).reloadAll();
        }
    }

    /** A template's canvas changed: the resumed page takes it. */
    public void updateResumedFragment() {
        if (currentResumedFragment instanceof ZmImmersiveFragment) {
            ((ZmImmersiveFragment) currentResumedFragment).updateImmersiveMode();
        }
    }

    /** A new meeting: no scene, no page. */
    public void reset() {
        dataMgr = new ZmImmersiveDataMgr();
        currentResumedFragment = null;
    }
}
