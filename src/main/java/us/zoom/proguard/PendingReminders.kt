/*
 * Queues reminders in memory until a messenger can take them. A message is keyed by session and
 * server time, and a newer reminder replaces an older one on the same message.
 */
package us.zoom.proguard

/** A reminder set while no messenger was there to take it. */
data class PendingReminder(val session: String, val svrTime: Long, val timeout: Int, val note: String)

/** Reminders waiting for the messenger; the reminders list hands them on when it opens. */
object PendingReminders {
    private val reminders = mutableListOf<PendingReminder>()

    fun add(reminder: PendingReminder) {
        reminders.removeAll { it.session == reminder.session && it.svrTime == reminder.svrTime }
        reminders.add(reminder)
    }

    /**
     * Returns a new list, so callers can't change the queue through it.
     */
    fun getAll(): List<PendingReminder> = reminders.toList()

    /** Takes the reminder on that message out of the queue; null when none waits. */
    fun take(session: String?, svrTime: Long): PendingReminder? =
        reminders.firstOrNull { it.session == session && it.svrTime == svrTime }?.also { reminders.remove(it) }
}
