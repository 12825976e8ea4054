/*
 * Binds MMZoomFile entries to rows or grid cells and forwards taps and long taps to an
 * OnItemListener. setData replaces the whole list and redraws everything. getItemViewType picks a
 * folder row, image cell or file row for each entry, and onCreateViewHolder inflates one of two
 * layouts from that. onBindViewHolder fills the shared name, icon and owner views and wires the
 * clicks, so folder rows and file rows share one layout and differ only in what is bound.
 */
package us.zoom.proguard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.view.mm.MMZoomFile
import us.zoom.videomeetings.R

/**
 * A chat's files as rows, or with isGrid its images as grid cells (view type 1, one span each);
 * a folder of a linked storage comes as an entry with its folder set and shows as a folder row. The
 * file of the message the screen was opened for (messageId) shows selected.
 */
class SessionFilesAdapter(
    private val messageId: String,
    private val isGrid: Boolean,
    private val listener: OnItemListener
) : RecyclerView.Adapter<SessionFilesAdapter.ViewHolder>() {

    /**
     * Each long-click method's return value is handed straight back to Android as whether the long
     * press was consumed.
     */
    interface OnItemListener {
        fun onFileLongClick(zoomFile: MMZoomFile): Boolean
        fun onFileClick(zoomFile: MMZoomFile)
        fun onFolderClick(folder: ZmFolder)
        fun onFolderLongClick(folder: ZmFolder): Boolean
        fun onTimedChatInfoClick()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The adapter owns this copy. Positions given to getItem and the bind methods index it
     * directly, so they must match the current data.
     */
    private val items = ArrayList<MMZoomFile>()

    fun setData(data: List<MMZoomFile>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): MMZoomFile = items[position]

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            // The folder check comes first, so a folder entry is a folder row even in grid mode,
            // whatever isImage says.
            item.folder != null -> VIEW_TYPE_FOLDER
            // In grid mode only images become cells. For example, a PDF in a grid still binds as a
            // file row.
            isGrid && item.isImage -> VIEW_TYPE_IMAGE_CELL
            else -> VIEW_TYPE_FILE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Folder rows reuse the file-row layout; only image cells have their own layout.
        val layout = if (viewType == VIEW_TYPE_IMAGE_CELL) R.layout.zm_session_files_image_item
        else R.layout.zm_session_files_file_item
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.txtFileName).text = item.fileName
        // An empty messageId selects nothing, not even an entry whose own message id is empty.
        view.isSelected = messageId.isNotEmpty() && messageId == item.messageId
        val folder = item.folder
        if (folder != null) {
            view.findViewById<ImageView>(R.id.imgFileIcon).setImageResource(R.drawable.zm_mm_folder_avatar)
            // Cleared because a recycled view may still show the owner of a file it held before.
            view.findViewById<TextView>(R.id.txtFileOwner).text = ""
            view.setOnClickListener { listener.onFolderClick(folder) }
            view.setOnLongClickListener { listener.onFolderLongClick(folder) }
            // Returning here keeps the file listeners below from replacing the folder listeners.
            return
        }
        // Image cells skip this block, so their icon and owner come only from the cell layout.
        if (getItemViewType(position) == VIEW_TYPE_FILE) {
            view.findViewById<ImageView>(R.id.imgFileIcon).setImageResource(
                when {
                    item.isWhiteboardPreview -> R.drawable.zm_ic_whiteboard
                    item.isImage -> R.drawable.zm_ic_image_placeholder
                    else -> R.drawable.zm_ic_file
                }
            )
            // With no messenger or no matching buddy, the owner text is set blank rather than left
            // stale.
            val owner = ZoomMessengerHelper.getZoomMessenger()?.getBuddyWithJID(item.ownerJid)
            view.findViewById<TextView>(R.id.txtFileOwner).text = owner?.screenName ?: ""
        }
        view.setOnClickListener { listener.onFileClick(item) }
        view.setOnLongClickListener { listener.onFileLongClick(item) }
    }

    companion object {
        const val VIEW_TYPE_FILE = 0
        const val VIEW_TYPE_IMAGE_CELL = 1
        const val VIEW_TYPE_FOLDER = 2
    }
}
