/*
 * Stand-in for the client's video renderer (native, OpenGL): a unit that would draw one seat of a
 * canvas, in its video view's group; its extensions (name tags, overlays) run outside
 * picture-in-picture. No video is drawn.
 */
package us.zoom.common.render.units;

public class ZmBaseRenderUnit {
    private final int groupIndex;
    private boolean released;
    private boolean extensionsRunning = true;

    public ZmBaseRenderUnit(int groupIndex) {
        this.groupIndex = groupIndex;
        ZmRenderUnitTracker.getInstance().onCreated(groupIndex);
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void startOrStopExtensions(boolean isInPictureInPictureMode) {
        extensionsRunning = !isInPictureInPictureMode;
    }

    public boolean isExtensionsRunning() {
        return extensionsRunning;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        if (!released) {
            released = true;
            ZmRenderUnitTracker.getInstance().onReleased(groupIndex);
        }
    }
}
