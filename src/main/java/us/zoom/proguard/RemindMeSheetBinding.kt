/*
 * Inflates the remind-me sheet layout and exposes its root, time list and cancel button.
 */
package us.zoom.proguard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import us.zoom.videomeetings.R

/** The views of the remind-me sheet (layout zm_remind_me_sheet). */
class RemindMeSheetBinding private constructor(
    val root: View,
    val timeList: RecyclerView,
    val cancelButton: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RemindMeSheetBinding {
            val root = inflater.inflate(R.layout.zm_remind_me_sheet, parent, attachToParent)
            // The non-null assertions make inflation throw at once if the layout lacks either
            // view, rather than failing later at first use.
            return RemindMeSheetBinding(root, root.findViewById<RecyclerView>(R.id.timeList)!!, root.findViewById<Button>(R.id.btnCancel)!!)
        }
    }
}
