/*
 * Smooth-scrolls the fragment's list to each emitted position, ignoring negative values.
 */
package com.belrozo.videobox.view.mm

import kotlinx.coroutines.flow.FlowCollector

class ScrollPositionCollector(private val fragment: MMRemindersFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = with(fragment) {
        if (value >= 0) {
            binding.recyclerView.smoothScrollToPosition(value)
        }
    }
}
