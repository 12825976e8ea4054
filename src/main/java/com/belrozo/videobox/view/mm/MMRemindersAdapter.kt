/*
 * Adapts a list of ReminderItem values into rows of the zm_mm_reminders_item layout. setItems
 * swaps the whole list and redraws every row, with no diffing. onBindViewHolder reads each item's
 * nested message, which may be null, and wires the row and star taps to the two listeners passed
 * in. The row listener is shared by all rows and finds its item through the view's tag, while the
 * star listener is handed the item directly.
 */
package com.belrozo.videobox.view.mm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import us.zoom.proguard.ReminderItem
import us.zoom.videomeetings.R

/**
 * The rows of the reminders list: the sender, the message, when it comes (or came) due, and a star
 * button. A row's tag is its ReminderItem; a highlighted row is tinted.
 */
class MMRemindersAdapter(
    private val rowClickListener: View.OnClickListener,
    private val starClickListener: (ReminderItem) -> Unit
) : RecyclerView.Adapter<MMRemindersAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setItems is called; setItems keeps the list it
     * is given rather than copying it.
     */
    private var items: List<ReminderItem> = emptyList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sender = view.findViewById<TextView>(R.id.txtSender)!!
        val message = view.findViewById<TextView>(R.id.txtMessage)!!
        val reminderTime = view.findViewById<TextView>(R.id.txtReminderTime)!!
        val star = view.findViewById<Button>(R.id.btnStar)!!
    }

    fun setItems(items: List<ReminderItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getItem(position: Int): ReminderItem = items[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.zm_mm_reminders_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val message = item.messageItem
        // A reminder without a message item gets null sender and message text, so both show blank.
        holder.sender.text = message?.fromScreenName
        holder.message.text = message?.message
        holder.reminderTime.text = item.reminderText
        // The button names the action it will take: unstar for a starred message, star otherwise,
        // including when there is no message.
        holder.star.setText(if (message?.isStarred == true) R.string.zm_mm_reminders_unstar_285622 else R.string.zm_mm_reminders_star_285622)
        // Listeners and tag are set again on every bind because rows are reused; the tag is what
        // the shared row listener reads to find this row's item.
        holder.star.setOnClickListener { starClickListener(item) }
        // A highlightTime above zero tints the row; zero or below sets it back to transparent,
        // which a reused row needs.
        holder.itemView.setBackgroundResource(if (item.highlightTime > 0) R.color.zm_reminders_highlight else android.R.color.transparent)
        holder.itemView.tag = item
        holder.itemView.setOnClickListener(rowClickListener)
    }

    override fun getItemCount(): Int = items.size
}
