/*
 * Immutable event carrying the index of the home tab to switch to.
 */
package us.zoom.proguard;

/** Posted on the app's EventBus: the home screen switches to that tab (0 is the chats). */
public class SwitchTabEvent {
    private final int tab;

    public SwitchTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
