package com.belrozo.videobox.view.mm

import us.zoom.core.event.EventAction
import us.zoom.core.event.IUIElement

/**
 * Event action to forward reminder message events to [MMRemindersFragment].
 *
 * @param action The action code of the reminder event.
 * @param names The strings passed along with this reminder event.
 * @param ids The ids passed along with this reminder event.
 */
class ReminderMessageAction(
    private val action: Int,
    private val names: Array<String?>?,
    private val ids: IntArray
) : EventAction("SINK_REMINDER_MESSAGE") {

    override fun run(uiElement: IUIElement) {
        // Only MMRemindersFragment handles this event; any other UI element receiving it ignores
        // the action, names and ids.
        if (uiElement is MMRemindersFragment) {
            uiElement.handleMessageAction(action, names, ids)
        }
    }
}
