/*
 * Shows a pluralized message dialog on the fragment for each positive count, dismissing the
 * fragment's current dialog first.
 */
package com.belrozo.videobox.view.mm

import kotlinx.coroutines.flow.FlowCollector
import us.zoom.proguard.DialogUtils
import us.zoom.videomeetings.R

class DialogDismissCollector(private val fragment: MMRemindersFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = with(fragment) {
        // Zero or negative counts, or a detached fragment, show nothing.
        if (value > 0 && context != null) {
            val message = requireContext().resources.getQuantityString(R.plurals.zm_mm_reminders_messages_no_longer_available_285622, value, value)
            currentDialog?.dismiss()
            currentDialog = DialogUtils.showMessageDialog(requireActivity(), message)
        }
    }
}
