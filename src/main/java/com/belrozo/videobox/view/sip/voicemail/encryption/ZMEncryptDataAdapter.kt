/*
 * Shows a list of mixed encryption rows (titles, prompts, labels, selectable identities, a loading
 * spinner and a fingerprint line) through a RecyclerView adapter. Each item's viewType is a layout
 * resource id. getItemViewType returns it, and onCreateViewHolder passes it to the creator, which
 * inflates that same layout and builds the matching holder from a lookup table. onBindViewHolder
 * then hands the item to the holder's bindItem, which checks the item's concrete type and only
 * logs an error on a mismatch. Identity rows write checkbox changes back into the item and report
 * them through itemCheckListener, gated by isCheckable.
 */
package com.belrozo.videobox.view.sip.voicemail.encryption

import android.content.Context
import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import kotlin.reflect.KFunction
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.EncryptDataFingerPrintItem
import us.zoom.proguard.EncryptVoicemailIdentityItem
import us.zoom.proguard.EncryptVoicemailItem
import us.zoom.proguard.EncryptVoicemailLabelItem
import us.zoom.proguard.EncryptVoicemailLoadingItem
import us.zoom.proguard.EncryptVoicemailPromptItem
import us.zoom.proguard.EncryptVoicemailTitleItem
import us.zoom.proguard.ExceptionReporter
import us.zoom.proguard.ZMBaseAdapter
import us.zoom.videomeetings.R

/**
 * Rows come from the base adapter's mData, and inflation and strings use its mContext. The inner
 * holders read isCheckable and itemCheckListener from this adapter instance.
 */
class ZMEncryptDataAdapter(context: Context) : ZMBaseAdapter<EncryptVoicemailItem>(context) {

    companion object {
        private const val LOG_TAG = "PBXEncryptVoicemailAdapter"
    }

    // all kinds of ViewHolder need to be registered here
    inner class PBXEncryptVoicemailViewHolderCreator {
        /**
         * The keys are layout ids that double as view types, so an item's viewType must be one of
         * these six for a holder to be built. Each value takes the inflated View and returns its
         * holder.
         */
        private val viewHolderMap: Map<Int, KFunction<BaseEncryptVoicemailViewHolder>> = mapOf(
            R.layout.zm_item_encrypt_data_title_item to ::createEncryptVoicemailTitleViewHolder,
            R.layout.zm_item_encrypt_data_prompt_item to ::createEncryptVoicemailPromptViewHolder,
            R.layout.zm_item_encrypt_data_label_item to ::createEncryptVoicemailLabelViewHolder,
            R.layout.zm_item_encrypt_data_identity_item to ::createEncryptVoicemailIdentityViewHolder,
            R.layout.zm_item_encrypt_data_loading_item to ::createEncryptVoicemailLoadingViewHolder,
            R.layout.zm_item_encrypt_data_fingerprint_item to ::createEncryptVoicemailFingerPrintViewHolder,
        )

        private fun createEncryptVoicemailTitleViewHolder(view: View) = EncryptVoicemailTitleViewHolder(view)
        private fun createEncryptVoicemailPromptViewHolder(view: View) = EncryptVoicemailPromptViewHolder(view)
        private fun createEncryptVoicemailLabelViewHolder(view: View) = EncryptVoicemailLabelViewHolder(view)
        private fun createEncryptVoicemailIdentityViewHolder(view: View) = EncryptVoicemailIdentityViewHolder(view)
        private fun createEncryptVoicemailLoadingViewHolder(view: View) = EncryptVoicemailLoadingViewHolder(view)
        private fun createEncryptVoicemailFingerPrintViewHolder(view: View) = EncryptVoicemailFingerPrintViewHolder(view)

        @Suppress("UNCHECKED_CAST")
        fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): BaseEncryptVoicemailViewHolder? {
            // An unknown viewType returns null here, before anything is inflated.
            val viewHolderCreator = viewHolderMap[viewType] ?: return null
            val inflater: LayoutInflater = LayoutInflater.from(context)
            // With attachToRoot false, the parent only supplies layout params, and the
            // RecyclerView attaches the view itself.
            val itemView: View = inflater.inflate(viewType, parent, false)
            // The unchecked cast holds because every entry in viewHolderMap refers to a
            // one-argument function taking a View.
            return (viewHolderCreator as (View) -> BaseEncryptVoicemailViewHolder).invoke(itemView)
        }
    }

    /**
     * As an inner class, the creator can construct the inner holders, which are tied to this
     * adapter instance.
     */
    private val viewHolderCreator = PBXEncryptVoicemailViewHolderCreator()

    abstract class BaseEncryptVoicemailViewHolder(itemView: View) : ViewHolder(itemView) {
        abstract fun bindItem(item: EncryptVoicemailItem, position: Int)
    }

    /**
     * This is read when a row is clicked, not when it is bound. Changing it therefore affects rows
     * already on screen without a rebind.
     */
    var isCheckable = true
    /**
     * This is invoked after item.checked has been updated, with the new state as the second
     * argument.
     */
    var itemCheckListener: ((EncryptVoicemailIdentityItem, Boolean) -> Unit)? = null

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? EncryptVoicemailLoadingViewHolder)?.stopLoadingAnimation()
    }

    override fun getItemViewType(position: Int): Int {
        // The returned type is also the layout id that onCreateViewHolder inflates.
        return mData[position].viewType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is BaseEncryptVoicemailViewHolder) {
            holder.bindItem(mData[position], position)
        } else {
            // A holder of any other type is reported rather than bound, so its row keeps whatever
            // it showed before.
            ExceptionReporter.report(
                IllegalArgumentException("[EncryptVoicemailAdapter] onBindViewHolder, not BaseEncryptVoicemailViewHolder.")
            )
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return viewHolderCreator.createViewHolder(mContext, parent, viewType) ?: ViewHolder(null)
    }


    inner class EncryptVoicemailTitleViewHolder(itemView: View) : BaseEncryptVoicemailViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.title)

        /**
         * The title, prompt and label holders each copy item.text into one TextView. A mismatched
         * item leaves the previous text in place and is only logged.
         */
        override fun bindItem(item: EncryptVoicemailItem, position: Int) {
            if (item is EncryptVoicemailTitleItem) {
                titleView.text = item.text
            } else {
                ZMLog.e(LOG_TAG, "[EncryptVoicemailTitleViewHolder] bindView, not EncryptVoicemailTitleItem.")
            }
        }
    }

    inner class EncryptVoicemailPromptViewHolder(itemView: View) : BaseEncryptVoicemailViewHolder(itemView) {
        private val promptView: TextView = itemView.findViewById(R.id.prompt)

        override fun bindItem(item: EncryptVoicemailItem, position: Int) {
            if (item is EncryptVoicemailPromptItem) {
                promptView.text = item.text
            } else {
                ZMLog.e(LOG_TAG, "[EncryptVoicemailPromptViewHolder] bindView, not EncryptVoicemailPromptItem.")
            }
        }
    }

    inner class EncryptVoicemailLabelViewHolder(itemView: View) : BaseEncryptVoicemailViewHolder(itemView) {
        private val labelView: TextView = itemView.findViewById(R.id.label)

        override fun bindItem(item: EncryptVoicemailItem, position: Int) {
            if (item is EncryptVoicemailLabelItem) {
                labelView.text = item.text
            } else {
                ZMLog.e(LOG_TAG, "[EncryptVoicemailLabelViewHolder] bindView, not EncryptVoicemailLabelItem.")
            }
        }
    }

    inner class EncryptVoicemailIdentityViewHolder(itemView: View) : BaseEncryptVoicemailViewHolder(itemView) {
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        private val iconView: ImageView = itemView.findViewById(R.id.itemIcon)
        private val titleView: TextView = itemView.findViewById(R.id.itemTitle)
        private val subTitleView: TextView = itemView.findViewById(R.id.itemSubTitle)
        private val subTitleGroup: Group = itemView.findViewById(R.id.gpSubTitle)

        override fun bindItem(item: EncryptVoicemailItem, position: Int) {
            if (item is EncryptVoicemailIdentityItem) {
                // A null checked value marks the row as not selectable. The checkbox is hidden,
                // and any click listener left from an earlier binding of this reused view is
                // removed.
                if (item.checked == null) {
                    checkBox.visibility = View.GONE
                    itemView.setOnClickListener(null)
                } else {
                    checkBox.visibility = View.VISIBLE
                    checkBox.isChecked = item.checked!!
                    // For example, if item.checked is false, a click flips the box to true, stores
                    // true in the item and calls the listener with (item, true). Because the state
                    // lives in the item, rebinding after a scroll restores it.
                    itemView.setOnClickListener {
                        if (!isCheckable) {
                            return@setOnClickListener
                        }
                        checkBox.isChecked = !checkBox.isChecked
                        item.checked = checkBox.isChecked
                        itemCheckListener?.invoke(item, checkBox.isChecked)
                    }
                }
                iconView.setImageResource(item.iconResId)
                titleView.text = item.title
                subTitleView.text = item.subTitle
                // Both branches set the visibility because holder views are reused. A group hidden
                // for one row would otherwise stay hidden for the next.
                if (item.subTitle == null) subTitleGroup.visibility = View.GONE
                else subTitleGroup.visibility = View.VISIBLE
            } else {
                ZMLog.e(LOG_TAG, "[EncryptVoicemailItemViewHolder] bindView, not EncryptVoicemailIdentityItem.")
            }

        }
    }

    inner class EncryptVoicemailLoadingViewHolder(itemView: View) : BaseEncryptVoicemailViewHolder(itemView) {
        private val loadingView: ImageView = itemView.findViewById(R.id.ivListLoading)

        fun startLoadingAnimation() {
            (loadingView.drawable as? Animatable)?.start()
        }

        fun stopLoadingAnimation() {
            (loadingView.drawable as? Animatable)?.stop()
        }

        /**
         * The animation is started on every bind and stopped only in onViewRecycled.
         */
        override fun bindItem(item: EncryptVoicemailItem, position: Int) {
            if (item is EncryptVoicemailLoadingItem) {
                startLoadingAnimation()
            } else {
                ZMLog.e(LOG_TAG, "[EncryptVoicemailLoadingViewHolder] bindView, not EncryptVoicemailTitleItem.")
            }
        }
    }

    inner class EncryptVoicemailFingerPrintViewHolder(itemView: View) :
        BaseEncryptVoicemailViewHolder(itemView) {
        private val fingerPrintView: TextView = itemView.findViewById(R.id.tvFingerPrint)
        override fun bindItem(item: EncryptVoicemailItem, position: Int) {
            if (item is EncryptDataFingerPrintItem) {
                // The fingerprint is inserted as the format argument of the string resource, not
                // shown on its own.
                fingerPrintView.text =
                    mContext.getString(R.string.zm_encrypt_data_fingerprint_386885, item.fingerPrint)
            } else {
                ZMLog.e(LOG_TAG, "[EncryptVoicemailFingerPrintViewHolder] bindView, not EncryptDataFingerPrintItem.")
            }
        }

    }
}
