/*
 * Callbacks that build and tear down the immersive view, its tip, its download bar and the gallery
 * lock on the meeting screen.
 */
package us.zoom.proguard;

/** The meeting screen's side of the immersive view, which the immersive state's manager calls. */
public interface ImmersiveUIHandler {
    void applyImmersiveView(boolean shouldCheckShowTip);

    void checkShowDownloadBar();

    void checkShowImmersiveTip(int messageResId);

    void destroyDownloadBar();

    void destroyImmersiveView(boolean shouldCheckShowTip);

    void lockImmersiveGalleryView(boolean isLocked);
}
