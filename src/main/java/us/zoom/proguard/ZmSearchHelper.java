/*
 * True exactly when a messenger exists, the same test as ZoomMessengerHelper.isWebSignedOn.
 */
package us.zoom.proguard;

/** Search needs the engine's messenger (a signed-in account). */
public class ZmSearchHelper {
    public static boolean isSearchAvailable() {
        return ZoomMessengerHelper.getZoomMessenger() != null;
    }
}
