/*
 * Adds conference event handling to the smart preview video view used in the join flow. While the
 * view is attached, it registers one handler for UI commands under the View session type and one
 * for inner messages under the Texture session type. When detached, it unregisters both with the
 * same types and type sets. The UI command handler reapplies audio or video presets and passes on
 * settings changes, and the inner message handler passes camera rotation changes to the view. Both
 * handlers reach the view only through the reference they were given, and they drop the event once
 * that reference is gone.
 */
package com.belrozo.videobox.newjoinflow.waitingview.oldui;

import android.content.Context;
import android.util.AttributeSet;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.newjoinflow.waitingview.ZmBaseSmartPreviewVideo;

import java.util.HashSet;

import us.zoom.core.helper.ZMLog;
import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.ConfUICommand;
import us.zoom.proguard.ConfUIListenerRegistry;
import us.zoom.proguard.WeakConfInnerHandler;
import us.zoom.proguard.WeakConfUIHandler;

public class ZmJoinFlowSmartPreview extends ZmBaseSmartPreviewVideo {
    private UICommandHandler uiCommandHandler;
    private InnerMsgHandler innerMsgHandler;

    private static final String TAG = "ZmBaseJoinFlowSmartPreview";

    /**
     * Event type filters shared by every instance and filled once in the static block.
     * Registration and unregistration pass the same sets so that they match.
     */
    private static final HashSet<ZmConfUICmdType> uiCommandTypes = new HashSet<>();
    private static final HashSet<ZmConfInnerMsgType> innerMsgTypes = new HashSet<>();

    static {
        uiCommandTypes.add(ZmConfUICmdType.JB_ON_WaitingRoomPresetAudioStatusChanged);
        uiCommandTypes.add(ZmConfUICmdType.JB_ON_WaitingRoomPresetVideoStatusChanged);
        uiCommandTypes.add(ZmConfUICmdType.SETTING_STATUS_CHANGED);
        innerMsgTypes.add(ZmConfInnerMsgType.MY_VIDEO_ROTATION_CHANGED);
    }

    public ZmJoinFlowSmartPreview(Context context) {
        super(context);
    }

    public ZmJoinFlowSmartPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmJoinFlowSmartPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZmJoinFlowSmartPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Handlers are kept across detach and reattach. On reattach, the existing handler is
        // pointed back at this view before it is registered again.
        if (uiCommandHandler == null) {
            uiCommandHandler = new UICommandHandler(this);
        } else {
            uiCommandHandler.setTarget(this);
        }
        if (uiCommandHandler != null) {
            ConfUIListenerRegistry.register(this, ZmUISessionType.View, uiCommandHandler, uiCommandTypes);
        }

        if (this.innerMsgHandler == null) {
            this.innerMsgHandler = new InnerMsgHandler(this);
        } else {
            this.innerMsgHandler.setTarget(this);
        }
        if (this.innerMsgHandler != null) {
            ConfUIListenerRegistry.register(this, ZmUISessionType.Texture, this.innerMsgHandler, innerMsgTypes);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Each handler is unregistered with the same session type and type set that
        // onAttachedToWindow registered it with.
        if (uiCommandHandler != null) {
            ConfUIListenerRegistry.unregister(this, ZmUISessionType.View, uiCommandHandler, uiCommandTypes, true);
        }
        if (this.innerMsgHandler != null) {
            ConfUIListenerRegistry.unregister(this, ZmUISessionType.Texture, this.innerMsgHandler, innerMsgTypes, true);
        }
    }

    /**
     * Handles the three command types in uiCommandTypes for the view it was built with.
     */
    public static class UICommandHandler extends WeakConfUIHandler<ZmJoinFlowSmartPreview> {

        public UICommandHandler(ZmJoinFlowSmartPreview target) {
            super(target);
        }

        @Override
        public <T> boolean handleUICommand(ConfUICommand<T> cmd) {
            ZMLog.d(getClass().getName(), "handleUICommand cmd=%s", cmd.toString());
            // A missing reference, or a view that has since gone, turns the command into a no-op.
            if (this.mRef == null) {
                return false;
            }
            ZmJoinFlowSmartPreview surface = this.mRef.get();
            if (surface == null) {
                return false;
            }
            ZmConfUICmdType type = cmd.getInfo().getType();
            cmd.getData();
            // Preset changes are skipped while the view's skipPresetUpdate flag is set, but
            // settings status changes are always forwarded. Every path returns false.
            if (type == ZmConfUICmdType.JB_ON_WaitingRoomPresetAudioStatusChanged) {
                if (!surface.skipPresetUpdate) {
                    surface.applyAudioPreset();
                }
            } else if (type == ZmConfUICmdType.JB_ON_WaitingRoomPresetVideoStatusChanged) {
                if (!surface.skipPresetUpdate) {
                    surface.applyVideoPreset();
                }
            } else if (type == ZmConfUICmdType.SETTING_STATUS_CHANGED) {
                surface.onSettingStatusChanged();
            }
            return false;
        }
    }

    public static class InnerMsgHandler extends WeakConfInnerHandler<ZmJoinFlowSmartPreview> {
        private static final String TAG = "MyWeakConfInnerHandler in ZmJoinFlowSmartPreview";

        public InnerMsgHandler(ZmJoinFlowSmartPreview target) {
            super(target);
        }

        @Override
        public <T> boolean handleInnerMsg(ConfInnerMsg<T> msg) {
            ZMLog.d(TAG, "handleInnerMsg msg=%s mRef=" + this.mRef, msg.toString());
            if (this.mRef == null) {
                return false;
            }
            ZmJoinFlowSmartPreview surface = this.mRef.get();
            if (surface == null) {
                return false;
            }
            ZmConfInnerMsgType type = msg.getType();
            T data = msg.getData();
            if (type == ZmConfInnerMsgType.MY_VIDEO_ROTATION_CHANGED) {
                // Rotation is applied only when the payload is an Integer. A rotation message
                // still returns true when its payload is not an Integer, while other message types
                // return false.
                if (data instanceof Integer) {
                    int rotation = ((Integer) data).intValue();
                    surface.applyRotation(rotation);
                }
                return true;
            }
            return false;
        }
    }
}
