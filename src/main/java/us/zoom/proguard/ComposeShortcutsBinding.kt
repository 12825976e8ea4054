/*
 * Inflates the compose-shortcuts layout and looks up its three views once, so callers reach them
 * as fields and need no findViewById calls of their own.
 */
package us.zoom.proguard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import us.zoom.videomeetings.R

/** The views of the compose-shortcuts screen (layout zm_compose_shortcuts). */
class ComposeShortcutsBinding private constructor(
    val root: View,
    val btnBack: View,
    val moreOptionsBtn: View,
    val shortcutsRV: RecyclerView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ComposeShortcutsBinding {
            // attachToParent is passed through; when it is true the returned root is the parent,
            // and the ids are looked up inside it.
            val root = inflater.inflate(R.layout.zm_compose_shortcuts, parent, attachToParent)
            // Each view must be in the layout, because a missing id throws here through !!.
            return ComposeShortcutsBinding(
                root,
                root.findViewById<View>(R.id.btnBack)!!,
                root.findViewById<View>(R.id.moreOptionsBtn)!!,
                root.findViewById<RecyclerView>(R.id.shortcutsRV)!!,
            )
        }
    }
}
