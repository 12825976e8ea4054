package com.belrozo.videobox.view.mm

import us.zoom.core.event.EventAction
import us.zoom.core.event.IUIElement

/**
 * Event action to forward a permission request's result to [MMRemindersFragment].
 *
 * @param requestCode The request code the permissions were asked with.
 * @param permissions The permissions that were asked for.
 * @param grantResults The grant result of each permission.
 */
class ReminderMessageAction(
    private val requestCode: Int,
    private val permissions: Array<String?>?,
    private val grantResults: IntArray
) : EventAction("SINK_REMINDER_MESSAGE") {

    override fun run(uiElement: IUIElement) {
        // Only MMRemindersFragment handles this event; any other UI element receiving it ignores
        // the request code, permissions and grant results.
        if (uiElement is MMRemindersFragment) {
            uiElement.handlePermissionResult(requestCode, permissions, grantResults)
        }
    }
}
