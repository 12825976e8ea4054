/*
 * Maps a reminder action to the code used for tracking.
 */
package us.zoom.proguard

object ReminderEventUtils {
    /** The tracked action: 1 a new reminder, 2 one moved before it came due, 3 one set again after. */
    @JvmStatic
    fun getActionType(hasReminder: Boolean, timeout: Int): Int = when {
        !hasReminder -> 1
        // Timeout matters only when a reminder exists; for example, an existing reminder with
        // timeout 0 gives 3.
        timeout > 0 -> 2
        else -> 3
    }
}
