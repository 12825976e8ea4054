/*
 * Holds the immersive pages in a ViewPager whose page count follows the scene's template list.
 * applyView installs a fresh adapter and registers the pager with ZmImmersiveMgr. destroyView
 * unregisters it, drops the pages and hides the pager. While the gallery is locked, the pager
 * takes no touches, so swipes cannot change pages.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * The meeting screen's immersive pages: one page (ZmImmersiveFragment) for each template of the
 * scene's layout; only the page shown is resumed. A locked gallery keeps the page shown: swipes do
 * not turn it.
 */
public class ZmImmersiveViewPager extends ViewPager {
    /**
     * This is set only through lockImmersiveGalleryView and read by both touch methods.
     */
    private boolean mGalleryLocked;

    public ZmImmersiveViewPager(@NonNull Context context) {
        super(context);
    }

    public ZmImmersiveViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void lockImmersiveGalleryView(boolean isLocked) {
        mGalleryLocked = isLocked;
    }

    /** Shows the scene's templates as the activity's pages, from the first. */
    public void applyView(@NonNull ZMActivity activity) {
        // A new adapter every time, so the pager always restarts at page 0.
        setAdapter(new PageAdapter(activity.getSupportFragmentManager()));
        setVisibility(View.VISIBLE);
        ZmImmersiveMgr.getInstance().setViewPager(this);
    }

    /** Removes the pages and hides the pager. */
    public void destroyView() {
        // The pager is unregistered before the adapter goes, so the manager never holds a pager
        // with no pages.
        ZmImmersiveMgr.getInstance().setViewPager(null);
        setAdapter(null);
        setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, the pager neither intercepts the touch nor handles it itself.
        return !mGalleryLocked && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mGalleryLocked && super.onTouchEvent(ev);
    }

    private static class PageAdapter extends FragmentStatePagerAdapter {
        PageAdapter(@NonNull FragmentManager fm) {
            // Pages that are not shown are held at STARTED, so only the current page's onResume
            // runs.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            ZmImmersiveFragment fragment = new ZmImmersiveFragment();
            // getItemPosition later reads the index back under template_index.
            fragment.setArguments(ZmImmersiveFragmentProxy.createArgs(position));
            return fragment;
        }

        @Override
        public int getCount() {
            // The count is read live from the manager, so a changed template list shows only after
            // notifyDataSetChanged.
            return ZmImmersiveMgr.getInstance().getDataMgr().getCustomLayout().getTemplates().size();
        }

        /** A page past the scene's templates goes; the others stay and reload their template. */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // Suppose the scene drops from 3 templates to 2. The page at index 2 returns
            // POSITION_NONE and is removed, while pages 0 and 1 return POSITION_UNCHANGED.
            return ((Fragment) object).requireArguments().getInt("template_index") < getCount() ? POSITION_UNCHANGED : POSITION_NONE;
        }
    }
}
