/*
 * Configures ItemTouchHelper for one list and forwards its moves and swipes, as adapter positions,
 * to a single replaceable listener.
 */
package us.zoom.proguard

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets an ItemTouchHelper drag rows up and down (when dragEnabled) and swipe them sideways (when
 * swipeEnabled), handing each move and swipe to the listener. A drag starts only when the adapter
 * asks (startDrag), never on a long press.
 */
class ItemSwipeCallback(
    private val dragEnabled: Boolean,
    private val swipeEnabled: Boolean,
) : ItemTouchHelper.Callback() {

    interface OnItemSwipeListener {
        /** True when the row at fromPosition moved to toPosition. */
        fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

        /**
         * The default is empty, so a listener that only reorders need not handle swipes.
         */
        fun onItemSwiped(position: Int) {}
    }

    private var listener: OnItemSwipeListener? = null

    fun setOnItemSwipeListener(listener: OnItemSwipeListener?) {
        this.listener = listener
    }

    /**
     * The flags are the same for every row. START and END follow the layout direction, so swipes
     * behave alike under right-to-left text.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(
            if (dragEnabled) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0,
            if (swipeEnabled) ItemTouchHelper.START or ItemTouchHelper.END else 0,
        )

    /**
     * Long press never starts a drag, so ItemTouchHelper.startDrag must be called for dragEnabled
     * to have any effect.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean = listener?.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition) ?: false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener?.onItemSwiped(viewHolder.bindingAdapterPosition)
    }
}
