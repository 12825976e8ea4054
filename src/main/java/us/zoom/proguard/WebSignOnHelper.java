/*
 * Defers to ZoomMessengerHelper.isWebSignedOn, so it is true exactly when a messenger exists.
 */
package us.zoom.proguard;

/** Whether the user is signed on to the web services (reactions, search need it). */
public class WebSignOnHelper {
    public static boolean isWebSignedOn() {
        return ZoomMessengerHelper.isWebSignedOn();
    }
}
