/*
 * Returns the negation of the conference's waiting-room state and checks nothing else.
 */
package us.zoom.proguard;

/** When the immersive view's own UI (its tips and download bar) may show. */
public class ImmersiveUiHelper {
    /** Not while this user waits in the waiting room, whose screen covers the meeting's. */
    public static boolean canShowUi() {
        return !ConfStateHelper.isInWaitingRoom();
    }
}
