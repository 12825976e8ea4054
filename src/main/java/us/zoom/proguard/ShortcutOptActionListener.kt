/*
 * Callback the shortcut rows call with the holder, its item, an action code and the row's
 * position.
 */
package us.zoom.proguard

import androidx.recyclerview.widget.RecyclerView

/** A row's action on its shortcut: 1 starts dragging the row, 3 toggles the shortcut. */
interface ShortcutOptActionListener {
    fun onShortcutOptAction(vh: RecyclerView.ViewHolder, opt: ShortcutItem, action: Int, fromPosition: Int)
}
