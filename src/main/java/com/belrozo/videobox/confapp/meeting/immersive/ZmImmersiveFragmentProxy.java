/*
 * Ties one fragment's lifecycle to a single immersive video view, which shows the template chosen
 * from the shared custom layout by an index stored in the fragment arguments. initView must run
 * before onActivityCreated; onActivityCreated then loads the template and initializes the view.
 * onResume and onPause start and stop rendering and register or clear the resumed fragment with
 * ZmImmersiveMgr, and onDestroyView releases the view. While the fragment is paused, reloadAll and
 * updateImmersiveMode only set flags, and onResume later carries out the deferred reload or canvas
 * update.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomCanvas;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomDataModel;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomTemplate;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.ArrayList;

import us.zoom.common.render.units.ZmBaseRenderUnit;
import us.zoom.common.render.units.ZmRenderUnitTracker;
import us.zoom.core.helper.ZMLog;
import us.zoom.proguard.BundleUtils;
import us.zoom.proguard.ToastUtils;
import us.zoom.proguard.ImmersiveDescriptionHelper;
import us.zoom.videomeetings.R;

/**
 * Handles the lifecycle callbacks of a {@link androidx.fragment.app.Fragment}
 * that shows one immersive template.
 * */
public class ZmImmersiveFragmentProxy {

    /**
     * Log tag given by the owner; each log line after it is prefixed with the template id from
     * onGetName.
     */
    private final String mTag;
    private static final String ARG_TEMPLATE_INDEX = "template_index";
    /**
     * Starts as an empty template so onGetName and initVideoView have a value before lookup or
     * when lookup fails; it is replaced only by a non-null template at a valid index.
     */
    private CustomTemplate mTemplate = new CustomTemplate();
    /**
     * True from onPause until onResume; decides whether reloadAll and updateImmersiveMode act now
     * or defer to onResume.
     */
    private boolean mIsFragmentPaused;
    private boolean mNeedUpdateWhenResume;
    /**
     * When set, it wins over the update flag on resume, and reloadAll clears the update flag when
     * it sets this one.
     */
    private boolean mNeedReloadWhenResume;
    @Nullable
    private ZmImmersiveVideoView mVideoView;

    public ZmImmersiveFragmentProxy(String tag) {
        mTag = tag;
    }

    /**
     * Uses the group index captured before release; for example, 2 units left in group 1 shows
     * "There are 2 ZmRenderUnits in group 1" as a long toast.
     */
    private void checkRenderUnitReleaseStatus(int groupIndex) {
        int count = ZmRenderUnitTracker.getInstance().getUnreleasedCount(groupIndex);
        if (count > 0) {
            String msg = "Caution! There are " + count + " ZmRenderUnits in group " + groupIndex +
                    " that not released! Please check logs";
            ToastUtils.show(msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * The stored index is read back by initCustomTemplate and updateImmersiveMode from the same
     * key.
     */
    public static Bundle createArgs(int index) {
        return BundleUtils.createIntBundle(ARG_TEMPLATE_INDEX, index);
    }

    private void initCustomTemplate(Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so absent arguments of this kind select
            // the first template.
            int index = arguments.getInt(ARG_TEMPLATE_INDEX);
            ArrayList<CustomTemplate> customTemplates = ZmImmersiveMgr.getInstance()
                    .getDataMgr().getCustomLayout().getTemplates();
            // An index out of range, such as -1 or the list size, keeps the current template
            // unchanged.
            if (index >= 0 && index < customTemplates.size()) {
                CustomTemplate template = customTemplates.get(index);
                mTemplate = template != null ? template : mTemplate;
            }
        }
    }

    private void initVideoView() {
        if(mVideoView != null) {
            CustomCanvas canvas = mTemplate.getCanvas();
            mVideoView.setCustomCanvas(canvas);
            mVideoView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Immerse, true);
            // Unless the generic text is used, the view starts with the toolbar-hidden
            // description; onToolbarVisibilityChanged replaces it later.
            int resId = ImmersiveDescriptionHelper.useGenericDescription() ? R.string.zm_description_scene_immersive_250024 : R.string.zm_description_scene_immersive_toolbar_hided_250024;
            String desc = VideoBoxApplication.getNonNullInstance().getString(resId);
            mVideoView.setContentDescription(desc);
        }
    }

    private void releaseVideoView() {
        if(mVideoView != null) {
            // Read before release so the tracker check can still name the group after the view has
            // been released.
            int groupIndex = mVideoView.getGroupIndex();
            mVideoView.release();
            checkRenderUnitReleaseStatus(groupIndex);
        }
    }

    private void startVideoView() {
        if(mVideoView != null) {
            mVideoView.startRunning();
        }
    }

    private void stopVideoView(boolean clearFrame) {
        if(mVideoView != null) {
            mVideoView.stopRunning(clearFrame);
        }
    }

    public void initView(@NonNull View view) {
        // If the layout has no such view this stays null, and every later video step is skipped.
        mVideoView = view.findViewById(R.id.videoView);
    }

    public void onActivityCreated(Fragment fragment) {
        ZMLog.i(mTag, onGetName() + ": onActivityCreated");
        initCustomTemplate(fragment);
        initVideoView();
    }

    public void onAttach(Context context) {
        ZMLog.i(mTag, onGetName() + ": onAttach");
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        ZMLog.i(mTag, onGetName() + ": onCreate");
    }

    public void onCreateView() {
        ZMLog.i(mTag, onGetName() + ": onCreateView");
    }

    public void onDestroy() {
        ZMLog.i(mTag, onGetName() + ": onDestroy");
    }

    public void onDestroyView() {
        ZMLog.i(mTag, onGetName() + ": onDestroyView");
        releaseVideoView();
        // Pending flags are cleared so a proxy reused for a new view starts with no deferred
        // reload or update.
        mIsFragmentPaused = false;
        mNeedUpdateWhenResume = false;
        mNeedReloadWhenResume = false;
    }

    public void onDetach() {
        ZMLog.i(mTag, onGetName() + ": onDetach");
    }

    public String onGetName() {
        return mTemplate.getId();
    }

    public void onPause() {
        ZMLog.i(mTag, onGetName() + ": onPause");
        ZmImmersiveMgr.getInstance().setCurrentResumedFragment(null);
        mIsFragmentPaused = true;
        // Passing false keeps the last frame on screen while paused, unlike reloadAll, which
        // clears it.
        stopVideoView(false);
    }

    /**
     * Switches extensions on or off for each render unit in the view's canvas, skipping null data
     * models and models without a render unit.
     */
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        if(mVideoView != null) {
            CustomDataModel customDataModel = mVideoView.getCustomCanvas();
            if(customDataModel != null) {
                CustomDataModel.Iterator iterator = customDataModel.iterator();
                while(iterator.hasNext()) {
                    CustomDataModel dataModel = iterator.next();
                    if(dataModel == null)
                        continue;
                    ZmBaseRenderUnit unit = dataModel.getRenderUnit();
                    if(unit == null)
                        continue;
                    unit.startOrStopExtensions(isInPictureInPictureMode);
                }
            }
        }
    }

    public void onResume(Fragment fragment) {
        ZMLog.i(mTag, onGetName() + ": onResume");
        ZmImmersiveMgr.getInstance().setCurrentResumedFragment(fragment);
        // Cleared before the branch so that reloadAll and updateImmersiveMode run their immediate
        // paths here instead of deferring again.
        mIsFragmentPaused = false;
        if (mNeedReloadWhenResume) {
            // The reload path ends by starting the view itself, so startVideoView is not called
            // here; the update flag is already false whenever a reload is pending.
            reloadAll(fragment);
        } else {
            startVideoView();
            if (mNeedUpdateWhenResume) {
                updateImmersiveMode(fragment);
            }
        }
    }

    public void onStart() {
        ZMLog.i(mTag, onGetName() + ": onStart");
    }

    public void onStop() {
        ZMLog.i(mTag, onGetName() + ": onStop");
    }

    public void onToolbarVisibilityChanged(boolean isShow) {
        if (mVideoView != null) {
            int resId;
            if(ImmersiveDescriptionHelper.useGenericDescription()) {
                resId = R.string.zm_description_scene_immersive_250024;
            } else {
                resId = isShow ? R.string.zm_description_scene_immersive_toolbar_showed_250024 : R.string.zm_description_scene_immersive_toolbar_hided_250024;
            }
            String desc = VideoBoxApplication.getNonNullInstance().getString(resId);
            mVideoView.setContentDescription(desc);
        }
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ZMLog.i(mTag, onGetName() + ": onViewCreated");
    }

    /**
     * Immediate path order: stop with the frame cleared, release, re-read the template from the
     * arguments, init, then start, so the same view is rebuilt from a fresh template.
     */
    public void reloadAll(Fragment fragment) {
        if (mIsFragmentPaused) {
            mNeedReloadWhenResume = true;
            mNeedUpdateWhenResume = false;
        } else {
            stopVideoView(true);
            releaseVideoView();
            initCustomTemplate(fragment);
            initVideoView();
            startVideoView();
            mNeedReloadWhenResume = false;
        }
    }

    /**
     * When paused with no reload pending, only records the update for onResume; otherwise it
     * pushes the canvas of the template at the argument index straight into the view, without
     * reinitializing the view or replacing mTemplate.
     */
    public void updateImmersiveMode(Fragment fragment) {
        boolean deferUntilResumed = false;
        if (mIsFragmentPaused && !mNeedReloadWhenResume) {
            deferUntilResumed = true;
        } else {
            if (mVideoView == null) {
                return;
            }
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                return;
            }
            int index = arguments.getInt(ARG_TEMPLATE_INDEX);
            ArrayList<CustomTemplate> customTemplates = ZmImmersiveMgr.getInstance()
                    .getDataMgr().getCustomLayout().getTemplates();
            if (index >= 0 && index < customTemplates.size()) {
                CustomTemplate template = customTemplates.get(index);
                if (template != null) {
                    mVideoView.updateCanvas(template.getCanvas());
                }
            }
        }
        // The early returns above skip this line, leaving the flag as it was.
        mNeedUpdateWhenResume = deferUntilResumed;
    }
}
