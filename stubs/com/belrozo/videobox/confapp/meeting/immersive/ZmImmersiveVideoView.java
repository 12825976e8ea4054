/*
 * Stand-in for the client's video renderer (native, OpenGL): the view that renders an immersive
 * canvas. It keeps its canvas, a render unit for each of the canvas's seats while it is
 * initialised (in a group of its own, see ZmRenderUnitTracker), and whether it runs. No video is
 * drawn.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.immersive.model.CustomCanvas;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomDataModel;
import com.belrozo.videobox.view.video.VideoRenderer;

import us.zoom.common.render.units.ZmBaseRenderUnit;
import us.zoom.common.render.units.ZmRenderUnitTracker;

public class ZmImmersiveVideoView extends View {
    @Nullable
    private CustomCanvas canvas;
    @Nullable
    private VideoRenderer.Type type;
    private int groupIndex;
    private boolean initialized;
    private boolean running;
    private boolean frameShown;

    public ZmImmersiveVideoView(Context context) {
        super(context);
    }

    public ZmImmersiveVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomCanvas(@Nullable CustomCanvas canvas) {
        this.canvas = canvas;
    }

    @Nullable
    public CustomCanvas getCustomCanvas() {
        return canvas;
    }

    /** Makes the render units of the canvas's seats, in a new group; transparent is kept only. */
    public void init(@NonNull Context context, @NonNull VideoRenderer.Type type, boolean transparent) {
        this.type = type;
        groupIndex = ZmRenderUnitTracker.getInstance().newGroupIndex();
        initialized = true;
        createUnits();
    }

    @Nullable
    public VideoRenderer.Type getType() {
        return type;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void startRunning() {
        if (initialized) {
            running = true;
            frameShown = true;
        }
    }

    public void stopRunning(boolean clearFrame) {
        running = false;
        if (clearFrame) {
            frameShown = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isFrameShown() {
        return frameShown;
    }

    /** Takes another canvas: its seats get this view's units. */
    public void updateCanvas(@NonNull CustomCanvas canvas) {
        releaseUnits();
        this.canvas = canvas;
        if (initialized) {
            createUnits();
        }
    }

    public void release() {
        stopRunning(true);
        releaseUnits();
        initialized = false;
    }

    private void createUnits() {
        if (canvas == null) {
            return;
        }
        CustomDataModel.Iterator iterator = canvas.iterator();
        while (iterator.hasNext()) {
            iterator.next().setRenderUnit(new ZmBaseRenderUnit(groupIndex));
        }
    }

    private void releaseUnits() {
        if (canvas == null) {
            return;
        }
        CustomDataModel.Iterator iterator = canvas.iterator();
        while (iterator.hasNext()) {
            CustomDataModel model = iterator.next();
            ZmBaseRenderUnit unit = model.getRenderUnit();
            if (unit != null) {
                unit.release();
                model.setRenderUnit(null);
            }
        }
    }
}
