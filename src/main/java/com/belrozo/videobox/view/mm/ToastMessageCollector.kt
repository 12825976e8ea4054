/*
 * Treats each emitted Int as a string resource id and shows the resolved text as a long toast.
 */
package com.belrozo.videobox.view.mm

import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector
import us.zoom.proguard.ToastUtils

class ToastMessageCollector(private val fragment: MMRemindersFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int): Unit = with(fragment) {
        ToastUtils.show(getString(value), Toast.LENGTH_LONG)
    }
}
