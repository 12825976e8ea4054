/*
 * Sets up the meeting screen and keeps a waiting-room overlay in step with the conference status.
 * onCreate attaches the conf view to the PiP manager, installs the immersive proxy and registers a
 * status handler. onDestroy undoes these steps in reverse order. The handler holds the activity
 * weakly and calls updateWaitingRoom on each status change. That method adds the overlay or
 * removes it, depending on ConfStateHelper.
 */
package com.belrozo.videobox;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.pip.ZmViewPipProxyOwnerType;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveUIProxy;

import java.util.Collections;
import java.util.Set;

import us.zoom.proguard.ConfStateHelper;
import us.zoom.proguard.ConfUICommand;
import us.zoom.proguard.ConfUIListenerRegistry;
import us.zoom.proguard.ImmersiveStateManager;
import us.zoom.proguard.PipProxyManager;
import us.zoom.proguard.WeakConfUIHandler;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The meeting's host activity: the meeting's top bar, its video pages (the immersive view's
 * pager) and, while this user waits in the waiting room, the waiting room over them.
 */
public class ConfActivity extends ZMActivity {
    /**
     * This is the only command type registered. The same set must be passed to unregister, so both
     * calls use this constant.
     */
    private static final Set<ZmConfUICmdType> STATUS_TYPES = Collections.singleton(ZmConfUICmdType.CONF_STATUS_CHANGED);

    private final ZmImmersiveUIProxy mImmersiveUIProxy = new ZmImmersiveUIProxy();
    /**
     * The handler is registered in onCreate and unregistered in onDestroy. Its weak reference lets
     * a late command see that the activity has gone.
     */
    private final StatusHandler mStatusHandler = new StatusHandler(this);
    /**
     * This is null whenever the overlay is not in confView. updateWaitingRoom relies on that to
     * avoid adding it twice.
     */
    @Nullable
    private View mWaitingRoom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_conf_activity);
        // The same view and owner type are passed to detach in onDestroy.
        PipProxyManager.getInstance().attach(ZmViewPipProxyOwnerType.CONF_MAIN_UI, findViewById(R.id.confView));
        ImmersiveStateManager.getInstance().setImmersiveUIHandler(mImmersiveUIProxy);
        mImmersiveUIProxy.notifyUIAttached(this);
        ConfUIListenerRegistry.register(this, ZmUISessionType.View, mStatusHandler, STATUS_TYPES);
        // Status commands only report later changes, so the current state is applied once here.
        updateWaitingRoom();
    }

    @Override
    protected void onDestroy() {
        ConfUIListenerRegistry.unregister(this, ZmUISessionType.View, mStatusHandler, STATUS_TYPES, true);
        mImmersiveUIProxy.notifyUIDetached();
        // The handler is cleared only while it is still this proxy. A newer instance that has
        // installed its own proxy keeps it.
        if (ImmersiveStateManager.getInstance().getImmersiveUIHandler() == mImmersiveUIProxy) {
            ImmersiveStateManager.getInstance().setImmersiveUIHandler(null);
        }
        PipProxyManager.getInstance().detach(ZmViewPipProxyOwnerType.CONF_MAIN_UI, findViewById(R.id.confView));
        super.onDestroy();
    }

    public int getTopBarHeight() {
        // This reads 0 until the top bar has been laid out.
        return findViewById(R.id.panelTopBar).getHeight();
    }

    /** Shows the waiting room (with its smart preview) while the meeting keeps this user in it. */
    private void updateWaitingRoom() {
        ViewGroup confView = findViewById(R.id.confView);
        if (ConfStateHelper.isInWaitingRoom()) {
            if (mWaitingRoom == null) {
                // confView is passed only so the overlay gets its layout params; attachToRoot is
                // false and addView attaches it. As the last child, it is drawn over the video
                // pages.
                mWaitingRoom = getLayoutInflater().inflate(R.layout.zm_waiting_room, confView, false);
                confView.addView(mWaitingRoom);
            }
        } else if (mWaitingRoom != null) {
            confView.removeView(mWaitingRoom);
            mWaitingRoom = null;
        }
    }

    private static class StatusHandler extends WeakConfUIHandler<ConfActivity> {
        StatusHandler(ConfActivity activity) {
            super(activity);
        }

        @Override
        public <T> boolean handleUICommand(ConfUICommand<T> cmd) {
            // mRef may be null or cleared once the activity is gone. The command is then reported
            // as not handled.
            ConfActivity activity = mRef == null ? null : mRef.get();
            if (activity == null) {
                return false;
            }
            activity.updateWaitingRoom();
            return true;
        }
    }
}
