/*
 * Stand-in for the meeting engine's immersive manager (part of the client's native meeting
 * engine): holds the scene's data, the pager that shows it, the immersive pages that are up and
 * the one that is resumed; when the host changes the scene (see
 * com.belrozo.videobox.confapp.ConfMeeting) the pager takes the number of templates and every page
 * that is up reloads or updates its canvas (a paused one when it resumes).
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class ZmImmersiveMgr {
    private static final ZmImmersiveMgr instance = new ZmImmersiveMgr();

    @NonNull
    private ZmImmersiveDataMgr dataMgr = new ZmImmersiveDataMgr();
    @Nullable
    private Fragment currentResumedFragment;
    @Nullable
    private ZmImmersiveViewPager viewPager;
    private final List<ZmImmersiveFragment> pages = new ArrayList<>();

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

    /** The pager that shows the scene's pages; null when none does. */
    public void setViewPager(@Nullable ZmImmersiveViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /** A page's view comes up (added true) or goes. */
    public void setPageUp(@NonNull ZmImmersiveFragment page, boolean added) {
        pages.remove(page);
        if (added) {
            pages.add(page);
        }
    }

    /** The templates changed: the pager takes their number, and every page that is up rebuilds its canvas. */
    public void reloadAllFragments() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        for (ZmImmersiveFragment page : new ArrayList<>(pages)) {
            page.reloadAll();
        }
    }

    /** A template's canvas changed: every page that is up takes it. */
    public void updateAllFragments() {
        for (ZmImmersiveFragment page : new ArrayList<>(pages)) {
            page.updateImmersiveMode();
        }
    }

    /** A new meeting: no scene, no page. */
    public void reset() {
        dataMgr = new ZmImmersiveDataMgr();
        currentResumedFragment = null;
        viewPager = null;
        pages.clear();
    }
}
