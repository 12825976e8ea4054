/*
 * Adapter behind the compose-shortcut editor: position 0 is the header, and position p shows
 * shortcuts[p - 1]. setShortcuts replaces the list. onBindViewHolder decides for each row whether
 * it can change and sends taps and handle presses to the ShortcutOptActionListener, which can
 * answer through startDrag and updateCheckState. During a drag, onItemMove reorders shortcuts in
 * place, so getShortcutList returns the new order.
 */
package us.zoom.proguard

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import us.zoom.videomeetings.R

/**
 * The compose-box shortcuts to customize: one header row, then a row per shortcut with its check
 * box (shown in the compose box) and its drag handle. The fixed local tools keep their place and
 * their check; a shortcut that is not enabled keeps its check. The rows tell the listener of a
 * press on the handle (1) and a tap (3); the ItemTouchHelper's moves come back through
 * onItemMove.
 */
class ShortcutAdapter(
    private val context: Context,
    private val itemTouchHelper: ItemTouchHelper,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemSwipeCallback.OnItemSwipeListener {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_SHORTCUT = 1
        /**
         * Every adapter position is offset by this against the shortcuts list; for example,
         * position 3 shows shortcuts[2].
         */
        private const val HEADER_COUNT = 1
    }

    private val shortcuts = ArrayList<ShortcutItem>()
    /**
     * With no listener set, taps and handle presses do nothing.
     */
    private var listener: ShortcutOptActionListener? = null

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class ShortcutViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The non-null assertions make a layout without these ids fail when the holder is built,
         * not later at bind.
         */
        val checkBox: CheckBox = view.findViewById<CheckBox>(R.id.checkShortcut)!!
        val label: TextView = view.findViewById<TextView>(R.id.txtShortcutName)!!
        val dragHandle: View = view.findViewById<View>(R.id.imgDragHandle)!!
    }

    fun setOnShortcutOptActionListener(listener: ShortcutOptActionListener?) {
        this.listener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setShortcuts(list: List<ShortcutItem>) {
        shortcuts.clear()
        shortcuts.addAll(list)
        notifyDataSetChanged()
    }

    /** The user's shortcuts (not the fixed tools) in their current order, with their current checks. */
    fun getShortcutList(): List<ShortcutItem> = shortcuts.filter { !it.isDefault }

    /**
     * The rows above the user's shortcuts that the engine's list also holds (the fixed tools), less
     * the one slot that the editor takes off a position in that list itself.
     */
    fun getHeaderCount(): Int = shortcuts.count { it.isDefault } - 1

    fun startDrag(recyclerView: RecyclerView, vh: RecyclerView.ViewHolder) {
        // Stopping any fling first keeps the list from scrolling under the finger as the drag
        // begins.
        recyclerView.stopScroll()
        itemTouchHelper.startDrag(vh)
    }

    fun updateCheckState(vh: ShortcutViewHolder, opt: ShortcutItem, checked: Boolean, position: Int) {
        // Changes the item in place, so getShortcutList reflects it without a rebind; the row's
        // box is set to match.
        opt.isHide = !checked
        vh.checkBox.isChecked = checked
    }

    /** Only the shortcuts that may change move, and only onto each other's places. */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // A move from or onto the header, a position past the end, or a fixed row is refused, and
        // the list is left as it was.
        if (!isMovable(fromPosition) || !isMovable(toPosition)) {
            return false
        }
        // Remove-then-insert shifts the rows in between. For example, moving position 2 to 4 takes
        // out shortcuts[1] and inserts it at index 3, sliding the two after it up by one.
        shortcuts.add(toPosition - HEADER_COUNT, shortcuts.removeAt(fromPosition - HEADER_COUNT))
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    private fun isMovable(position: Int): Boolean =
        position >= HEADER_COUNT && position - HEADER_COUNT < shortcuts.size &&
            shortcuts[position - HEADER_COUNT].let { it.isEnable && !it.isDefault }

    override fun getItemCount(): Int = HEADER_COUNT + shortcuts.size

    override fun getItemViewType(position: Int): Int = if (position < HEADER_COUNT) TYPE_HEADER else TYPE_SHORTCUT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(inflater.inflate(R.layout.zm_compose_shortcuts_header, parent, false))
        } else {
            ShortcutViewHolder(inflater.inflate(R.layout.zm_compose_shortcut_item, parent, false))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ShortcutViewHolder) {
            return
        }
        val item = shortcuts[position - HEADER_COUNT]
        val opt = item.optItem
        // A local tool takes its label from its string resource. A chat app has labelRes 0 and
        // falls back to its display name, then its robot name; if both are null, the label is
        // blank.
        holder.label.text = if (opt.labelRes != 0) context.getString(opt.labelRes) else opt.robotDisplayName ?: opt.robotName
        holder.checkBox.isChecked = item.isChecked
        val changeable = item.isEnable && !item.isDefault
        // Fixed and disabled rows keep their check but can't be toggled, and their handle is
        // hidden but still takes its space.
        holder.checkBox.isEnabled = changeable
        holder.dragHandle.visibility = if (changeable) View.VISIBLE else View.INVISIBLE
        // Passing null clears a listener left over from a recycled changeable row.
        holder.itemView.setOnClickListener(
            if (changeable) View.OnClickListener {
                // bindingAdapterPosition is read at tap time, so it reflects moves made since the
                // row was bound.
                listener?.onShortcutOptAction(holder, item, 3, holder.bindingAdapterPosition)
            } else null
        )
        // Set on every row, with changeable checked inside, so it replaces any listener a recycled
        // holder carried.
        holder.dragHandle.setOnTouchListener { _, event ->
            if (changeable && event.actionMasked == MotionEvent.ACTION_DOWN) {
                listener?.onShortcutOptAction(holder, item, 1, holder.bindingAdapterPosition)
            }
            false
        }
    }
}
