/*
 * Connects the fragment's view model flows to the scroll, toast and dialog collectors.
 */
package com.belrozo.videobox.view.mm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts collecting the reminder view model's flows in this scope.
internal fun CoroutineScope.launchReminderCoroutines(fragment: MMRemindersFragment) {
    with(fragment) {
        // Each collect suspends while its flow is active, so each one needs its own launch.
        launch {
            viewModel.scrollPosition.collect(ScrollPositionCollector(fragment))
        }
        launch {
            viewModel.toastMessageRes.collect(ToastMessageCollector(fragment))
        }
        launch {
            viewModel.unavailableCount.collect(DialogDismissCollector(fragment))
        }
    }
}
