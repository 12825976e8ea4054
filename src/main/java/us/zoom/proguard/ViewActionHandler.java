/*
 * A one-method click callback; the static helper just calls handleAction on the given handler,
 * which must not be null.
 */
package us.zoom.proguard;

import android.view.View;

/** A view's click handler, reached through ViewClickDispatcher type 3. */
public interface ViewActionHandler {
    void handleAction(View view);

    /** Hands the click on to the handler. */
    static void handleAction(ViewActionHandler handler, View view) {
        handler.handleAction(view);
    }
}
