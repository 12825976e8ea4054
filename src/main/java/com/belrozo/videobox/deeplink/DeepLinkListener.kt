/*
 * Handles the result of a make-link request in Notify_MakeLink. On success it copies the link to
 * the clipboard as plain text, clears the copy-link new-feature mark through DeepLinkViewModel,
 * and shows a toast. Only a weak reference to the context is held, so a collected context ends the
 * call silently.
 */
package com.belrozo.videobox.deeplink

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.belrozo.videobox.ptapp.DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener
import java.lang.ref.WeakReference
import us.zoom.proguard.ToastUtils
import us.zoom.videomeetings.R

/**
 * Takes the engine's answer to a make-link request: puts the made link on the clipboard and tells
 * the user. Nothing happens once the context is gone or when no link was made.
 */
class DeepLinkListener(private val contextRef: WeakReference<Context>) : DeepLinkV2ManagerUIListener {
    override fun Notify_MakeLink(reqId: String?, link: String?, result: Int) {
        val context = contextRef.get() ?: return
        // A nonzero result and a null or empty link both count as failure and show the same toast.
        if (result != 0 || link.isNullOrEmpty()) {
            ToastUtils.show(context.getString(R.string.zm_deeplink_copy_link_failed), 0)
            return
        }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.zm_deeplink_link_label), link))
        // The mark is cleared only after the clip is set.
        DeepLinkViewModel.markNewFeatureUsed(context)
        ToastUtils.show(context.getString(R.string.zm_deeplink_link_copied), 0)
    }
}
