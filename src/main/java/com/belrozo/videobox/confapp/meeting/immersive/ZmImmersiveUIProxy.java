/*
 * Implements ImmersiveUIHandler for the current conference activity: it applies and removes the
 * immersive layout on the video view pager, shows one download bar and shows tip messages.
 * notifyUIAttached captures the activity and pager and applies the view if the shared
 * ImmersiveStateManager reports immersive on but not yet applied. notifyUIDetached clears the
 * applied flag, removes the bar and drops both references. The applied flag keeps
 * applyImmersiveView from running twice and is cleared again by destroyImmersiveView and
 * notifyUIDetached.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.model.pip.ZmViewPipProxyOwnerType;
import com.belrozo.videobox.conference.model.pip.ZmViewPipProxyType;

import us.zoom.core.helper.ZMLog;
import us.zoom.proguard.TipMessageHelper;
import us.zoom.proguard.ImmersiveStateManager;
import us.zoom.proguard.TipMessage;
import us.zoom.proguard.ImmersiveUIHandler;
import us.zoom.proguard.ConfStateHelper;
import us.zoom.proguard.ImmersiveUiHelper;
import us.zoom.proguard.PipProxyManager;
import us.zoom.proguard.GalleryLockHelper;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class ZmImmersiveUIProxy implements ImmersiveUIHandler {

    private static final String TAG = "ZmImmersiveUIProxy";
    /**
     * Found by id in notifyUIAttached; null before attach and after detach.
     */
    private ZmImmersiveViewPager mImmersiveViewPager;
    @Nullable
    private ZmImmersiveDownloadBar mDownloadBar;
    private ZMActivity mActivity;

    /**
     * Returns without setting the applied flag when immersive is off, already applied, or the
     * pager or activity is missing, so a later attach can try again.
     */
    @Override
    public void applyImmersiveView(boolean shouldCheckShowTip) {
        ZMLog.d(TAG, "applyImmersiveView: start");
        if (!ImmersiveStateManager.getInstance().isImmersiveOn()) {
            return;
        }
        if (ImmersiveStateManager.getInstance().isViewApplied()) {
            return;
        }
        if (mImmersiveViewPager != null && mActivity != null) {
            // The gallery is locked before applyView when the lock helper asks for it or GRMgr
            // reports being in GR.
            if (GalleryLockHelper.shouldLockGallery() || GRMgr.getInstance().isInGR()) {
                mImmersiveViewPager.lockImmersiveGalleryView(true);
            }
            mImmersiveViewPager.applyView(mActivity);
            PipProxyManager.getInstance().updateProxy(ZmViewPipProxyOwnerType.CONF_MAIN_UI, ZmViewPipProxyType.panelSwitchScene, View.GONE);
            if (shouldCheckShowTip) {
                // The tip text depends on whether the host started the immersive scene.
                int tipContentId = ConfStateHelper.isImmersiveStartedByHost() ? R.string.zm_msg_immersive_scene_started_by_host_258863 : R.string.zm_msg_immersive_scene_weak_processing_power_258863;
                checkShowImmersiveTip(tipContentId);
            }
            // Set only after the view has actually been applied.
            ImmersiveStateManager.getInstance().setViewApplied(true);
            ZMLog.d(TAG, "applyImmersiveView: end");
        }
    }

    @Override
    public void checkShowDownloadBar() {
        if (mDownloadBar != null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        if (!ImmersiveUiHelper.canShowUi()) {
            return;
        }
        Window window = mActivity.getWindow();
        if (window == null) {
            return;
        }
        // The bar sits below the top bar only when the activity is a ConfActivity; any other
        // activity gets offset 0.
        int offset = 0;
        if (mActivity instanceof ConfActivity) {
            offset = ((ConfActivity) mActivity).getTopBarHeight();
        }
        mDownloadBar = new ZmImmersiveDownloadBar(mActivity, offset);
        mDownloadBar.show(window.getDecorView());
    }

    @Override
    public void checkShowImmersiveTip(int messageResId) {
        if (mActivity == null) {
            return;
        }
        if (!ImmersiveUiHelper.canShowUi()) {
            return;
        }
        // Every tip uses the same type name and differs only in its message text.
        TipMessage tip = new TipMessage.Builder(TipMessageType.TIP_HOST_START_IMMERSEIVE_SCENE.name())
                .setMessage(mActivity.getString(messageResId))
                .build();
        TipMessageHelper.showTip(mActivity.getSupportFragmentManager(), tip);
    }

    @Override
    public void destroyDownloadBar() {
        if (mDownloadBar == null) {
            return;
        }
        mDownloadBar.dismiss();
        // Cleared so checkShowDownloadBar can create a new bar later.
        mDownloadBar = null;
    }

    /**
     * Unlike applyImmersiveView, this does no state checks and clears the applied flag even when
     * there is no pager.
     */
    @Override
    public void destroyImmersiveView(boolean shouldCheckShowTip) {
        ZMLog.d(TAG, "destroyImmersiveView: start");
        if (mImmersiveViewPager != null) {
            mImmersiveViewPager.destroyView();
        }
        if (shouldCheckShowTip) {
            checkShowImmersiveTip(R.string.zm_msg_immersive_scene_stopped_by_host_258863);
        }
        ImmersiveStateManager.getInstance().setViewApplied(false);
        ZMLog.d(TAG, "destroyImmersiveView: end");
    }

    @Override
    public void lockImmersiveGalleryView(boolean isLocked) {
        if (mImmersiveViewPager != null) {
            mImmersiveViewPager.lockImmersiveGalleryView(isLocked);
        }
    }

    /**
     * The first activity and pager are kept until notifyUIDetached clears them, so a second attach
     * without a detach does not replace them.
     */
    public void notifyUIAttached(ZMActivity zmActivity) {
        if (mActivity == null) {
            mActivity = zmActivity;
        }

        if (mImmersiveViewPager == null) {
            mImmersiveViewPager = zmActivity.findViewById(R.id.videoViewPager);
        }

        if (ImmersiveStateManager.getInstance().isImmersiveOn() && !ImmersiveStateManager.getInstance().isViewApplied()) {
            applyImmersiveView(true);
        }
    }

    public void notifyUIDetached() {
        // Cleared so the next attach applies the view again if immersive is still on.
        ImmersiveStateManager.getInstance().setViewApplied(false);
        destroyDownloadBar();
        mActivity = null;
        mImmersiveViewPager = null;
    }
}
