/*
 * Callback for a tapped context menu entry, given its view and position.
 */
package us.zoom.proguard;

import android.view.View;

/** A tap on a context menu's entry: its row and position. */
public interface OnContextMenuClickListener {
    void onContextMenuClick(View view, int pos);
}
