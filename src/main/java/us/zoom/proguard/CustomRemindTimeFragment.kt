/*
 * Builds the dialog only from the arguments that newInstance stores. sessionId and serverTime name
 * the message, and timeout only places the pickers. On Set, the picked local date and minute, at
 * second 0, become whole seconds from the moment of the tap. setReminder gets those seconds with
 * the message's existing note. A time not in the future, or a nonzero result, shows a toast, and
 * the dialog closes either way.
 */
package us.zoom.proguard

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import java.util.Calendar
import us.zoom.videomeetings.R

/**
 * The custom time dialog of the remind-me sheet: a date and a time; "Set" sets the message's
 * reminder for then. It starts at the reminder's current time when it is still to come, else an
 * hour from now.
 */
class CustomRemindTimeFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val sessionId = args.getString(SESSION_ID_ARG, "")
        val serverTime = args.getLong(SERVER_TIME_ARG)
        val timeout = args.getInt(TIMEOUT_ARG)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.zm_custom_remind_time, null)
        val datePicker = view.findViewById<DatePicker>(R.id.datePicker)!!
        val timePicker = view.findViewById<TimePicker>(R.id.timePicker)!!
        val start = Calendar.getInstance()
        // With timeout 900 the pickers start 15 minutes from now; with timeout 0 or below they
        // start one hour ahead.
        start.add(Calendar.SECOND, if (timeout > 0) timeout else 60 * 60)
        datePicker.updateDate(start[Calendar.YEAR], start[Calendar.MONTH], start[Calendar.DAY_OF_MONTH])
        timePicker.hour = start[Calendar.HOUR_OF_DAY]
        timePicker.minute = start[Calendar.MINUTE]
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.zm_mm_reminders_custom_285622)
            .setView(view)
            .setPositiveButton(R.string.zm_mm_reminders_set_285622) { _, _ ->
                val chosen = Calendar.getInstance()
                // Seconds and milliseconds are zeroed so the reminder falls on the picked minute
                // itself.
                chosen.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute, 0)
                chosen[Calendar.MILLISECOND] = 0
                // Integer division drops the fraction: picked 10:30:00 with now at 10:29:15.400
                // gives 44600 ms, so 44 seconds. A minute already begun, 10:29:00, gives -15 and
                // the time-passed toast.
                val seconds = (chosen.timeInMillis - Calendar.getInstance().timeInMillis) / 1000
                // The current reminder's note is read back and passed to setReminder, so changing
                // the time keeps it; a message with no reminder gets an empty note.
                val repository = RemindersRepository.getInstance()
                if (seconds <= 0) {
                    ToastUtils.show(getString(R.string.zm_mm_reminders_time_passed_285622), Toast.LENGTH_LONG)
                } else if (repository.setReminder(sessionId, serverTime, seconds.toInt(),
                        repository.getReminderInfo(sessionId, serverTime)?.note ?: "") != 0) {
                    ToastUtils.show(getString(R.string.zm_mm_reminders_reminder_error_285622), Toast.LENGTH_LONG)
                }
            }
            .setNegativeButton(R.string.zm_mm_reminders_cancel_285622, null)
            .create()
    }

    companion object {
        const val TAG = "CustomRemindTimeFragment"
        private const val SESSION_ID_ARG = "session_id"
        private const val SERVER_TIME_ARG = "server_time"
        private const val TIMEOUT_ARG = "timeout"

        /** The dialog for the message at serverTime of the session, whose reminder has timeout seconds left. */
        @JvmStatic
        fun newInstance(sessionId: String, serverTime: Long, timeout: Int) = CustomRemindTimeFragment().apply {
            arguments = Bundle().apply {
                putString(SESSION_ID_ARG, sessionId)
                putLong(SERVER_TIME_ARG, serverTime)
                putInt(TIMEOUT_ARG, timeout)
            }
        }
    }
}
