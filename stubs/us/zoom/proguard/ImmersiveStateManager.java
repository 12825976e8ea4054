/*
 * Stand-in for the meeting engine's immersive state (part of the client's native meeting engine,
 * see com.belrozo.videobox.confapp.ConfMeeting): whether an immersive scene is on, whether the
 * meeting screen has applied its view, and the meeting screen's handler, which the meeting calls.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImmersiveStateManager {
    private static final ImmersiveStateManager instance = new ImmersiveStateManager();

    private boolean immersiveOn;
    private boolean viewApplied;
    @Nullable
    private ImmersiveUIHandler uiHandler;

    @NonNull
    public static ImmersiveStateManager getInstance() {
        return instance;
    }

    public boolean isImmersiveOn() {
        return immersiveOn;
    }

    public void setImmersiveOn(boolean immersiveOn) {
        this.immersiveOn = immersiveOn;
    }

    public boolean isViewApplied() {
        return viewApplied;
    }

    public void setViewApplied(boolean viewApplied) {
        this.viewApplied = viewApplied;
    }

    @Nullable
    public ImmersiveUIHandler getImmersiveUIHandler() {
        return uiHandler;
    }

    /** The meeting screen that is up hands its handler; null when it goes. */
    public void setImmersiveUIHandler(@Nullable ImmersiveUIHandler uiHandler) {
        this.uiHandler = uiHandler;
    }
}
