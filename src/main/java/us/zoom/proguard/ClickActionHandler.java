/*
 * Lets a click be routed to an object; the static helper only forwards to the handler's own
 * method.
 */
package us.zoom.proguard;

import android.view.View;

/** A view's click handler, reached through ViewClickDispatcher's types above 3. */
public interface ClickActionHandler {
    void handleClick(View view);

    /** Hands the click on to the handler. */
    static void handleClick(ClickActionHandler handler, View view) {
        handler.handleClick(view);
    }
}
