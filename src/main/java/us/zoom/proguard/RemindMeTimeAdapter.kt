/*
 * Binds each remind-me choice's label into a row and routes every row tap to one shared listener.
 */
package us.zoom.proguard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import us.zoom.videomeetings.R

/** The remind-me sheet's choices; a row's tag is its position, and a tap goes to the click listener. */
class RemindMeTimeAdapter(
    private val items: List<RemindMeTimeItem>,
    private val clickListener: View.OnClickListener
) : RecyclerView.Adapter<RemindMeTimeAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label = view.findViewById<TextView>(R.id.txtRemindTime)!!
    }

    fun getItem(position: Int): RemindMeTimeItem = items[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.zm_remind_me_time_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.label.text = items[position].label
        // The position stored as the tag is what lets the one shared listener tell rows apart, for
        // example by passing it to getItem. It is set again on every bind because rows are
        // recycled.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(clickListener)
    }

    override fun getItemCount(): Int = items.size
}
