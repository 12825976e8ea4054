/*
 * Callbacks for a list row's tap and long press, each given the row view and its position.
 */
package us.zoom.proguard;

import android.view.View;

/** Taps on a list's rows, by adapter position. */
public interface RecyclerItemListener {
    void onItemClick(View view, int position);

    boolean onItemLongClick(View view, int position);
}
