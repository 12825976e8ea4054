/*
 * Bottom sheet that lists fixed reminder delays plus a custom entry and schedules a reminder for a
 * session when a row is tapped. newInstance stores the session id, server time and timeout in the
 * arguments. onCreateView copies them into companion-object fields and builds the list.
 * onViewCreated creates the view model and closes the sheet if reminders are disabled. onClick
 * either opens CustomRemindTimeFragment or saves the reminder through the repository. The
 * companion fields are shared by every instance, so a new sheet overwrites what the previous one
 * left there.
 */
package com.belrozo.videobox.view.mm

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belrozo.videobox.ptapp.ZoomLogEventTracking
import java.util.Calendar
import us.zoom.proguard.CustomRemindTimeFragment
import us.zoom.proguard.DisplayUtils
import us.zoom.proguard.RemindMeSheetBinding
import us.zoom.proguard.RemindMeTimeAdapter
import us.zoom.proguard.RemindMeTimeItem
import us.zoom.proguard.RemindMeViewModel
import us.zoom.proguard.RemindMeViewModelFactory
import us.zoom.proguard.ReminderEventUtils
import us.zoom.proguard.RemindersRepository
import us.zoom.proguard.ToastUtils
import us.zoom.videomeetings.R

/**
 * The fragment itself handles clicks for both the list rows and the cancel button.
 */
class RemindMeSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Assigned in onViewCreated, after the list already exists, and read by onClick and
     * scheduleReminder.
     */
    private lateinit var viewModel: RemindMeViewModel
    /**
     * Non-null from onCreateView until onDestroy.
     */
    private var _binding: RemindMeSheetBinding? = null
    /**
     * Holds the items that onClick looks up by row position.
     */
    private lateinit var adapter: RemindMeTimeAdapter

    /**
     * Binding
     */
    private val binding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, which passes the resulting theme to the
        // BottomSheetDialog.
        setStyle(STYLE_NORMAL, R.style.ZMDialog_Material_Transparent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Opens the sheet fully expanded on show instead of in its collapsed peek state.
        dialog.setOnShowListener { dialog -> expandBottomSheet(dialog) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root is not attached here because the dialog fragment attaches the returned view
        // itself.
        _binding = RemindMeSheetBinding.inflate(inflater, container, false)
        // Both helpers use binding, so they must come after the inflate above.
        setupRecyclerView()
        populateReminderOptions()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Obtain the reminder view model
        val factory = RemindMeViewModelFactory(RemindersRepository.getInstance())
        // The factory supplies the shared repository instance, and ViewModelProvider keyed on this
        // fragment returns the same view model for it across recreation.
        viewModel = ViewModelProvider(this, factory)[RemindMeViewModel::class.java]

        // takeIf yields the repository only when reminders are disabled; otherwise the sheet stays
        // open.
        viewModel.repository.takeIf { !it.isEnabled() }?.run {
            ToastUtils.show(resources.getString(R.string.zm_mm_reminders_disabled_285622), Toast.LENGTH_LONG)
            dismiss()
        }
    }

    private fun setupRecyclerView() = with(binding) {
        timeList.addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                    // Uses the app's divider drawable when it resolves; otherwise the decoration
                    // keeps its default divider.
                    ContextCompat.getDrawable(requireContext(), R.drawable.zm_divider_line_decoration)?.let { setDrawable(it) }
                }
        )
        cancelButton.setOnClickListener(this@RemindMeSheetFragment)
    }

    /**
     * Returns the repository's status code, which onClick treats as failure when non-zero. The
     * existing note is passed along, so rescheduling keeps it.
     */
    private fun scheduleReminder(sessionId: String, dateTime: Long, serverTime: Int): Int {
        return viewModel.repository.setReminder(sessionId, dateTime, serverTime, getReminderNote(sessionId, dateTime))
    }

    private fun getReminderNote(sessionId: String, dateTime: Long): String {
        // Falls back to an empty note when there is no reminder info or its note is null.
        return viewModel.repository.getReminderInfo(sessionId, dateTime)?.note ?: ""
    }

    /**
     * Returns the delay in milliseconds from now until the time point of [mode].
     */
    private fun computeReminderDelay(mode: Int): Long {
        // get the time delay to the time point of remind me
        val now = Calendar.getInstance()
        // Starts at the current time and is then moved to the target.
        val futureTime = Calendar.getInstance()
        when (mode) {
            // Example: on Tuesday at 22:30, adding a day gives Wednesday 22:30. Setting the
            // 12-hour field to 9 with AM gives Wednesday 09:00, which is 37,800,000 ms away.
            TOMORROW_MODE -> {
                // get the time point of tomorrow 9 o'clock
                futureTime.add(Calendar.DAY_OF_MONTH, 1)
                futureTime[Calendar.HOUR] = 9
                futureTime[Calendar.MINUTE] = 0
                futureTime[Calendar.SECOND] = 0
                futureTime[Calendar.MILLISECOND] = 0
                futureTime[Calendar.AM_PM] = Calendar.AM
            }

            // Setting DAY_OF_WEEK moves to the Monday of the current calendar week, which may
            // already be past. On Monday at 08:00, for example, the target is today at 09:00.
            NEXT_MONDAY_MODE -> {
                // get next monday 9 o'clock
                futureTime[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
                futureTime[Calendar.HOUR] = 9
                futureTime[Calendar.MINUTE] = 0
                futureTime[Calendar.SECOND] = 0
                futureTime[Calendar.MILLISECOND] = 0
                futureTime[Calendar.AM_PM] = Calendar.AM

                // if time point of the monday is earlier than current, add 1 more week
                if (now.timeInMillis > futureTime.timeInMillis) {
                    // A lenient Calendar rolls a day past month end into the next month. So
                    // January 29 plus 7 resolves to February 5.
                    futureTime[Calendar.DAY_OF_MONTH] = futureTime[Calendar.DAY_OF_MONTH] + 7
                }
            }
        }
        // The delay is in milliseconds. Both points are read at this call, so the delay is
        // measured from when the list is built.
        return futureTime.timeInMillis - now.timeInMillis
    }

    /**
     * Reads the fragment arguments and fills the list with reminder options.
     */
    private fun populateReminderOptions() {
        // read the sessionId, serverTime and timeout from the fragment arguments
        arguments?.let {
            // Missing keys give an empty session id, server time 0 and timeout 0.
            currentSessionId = it.getString(SESSION_ID_ARG, "")
            lastServerTime = it.getLong(SERVER_TIME_ARG)
            lastTimeout = it.getInt(TIMEOUT_ARG)
        }
        // The list order defines adapter positions, which onClick reads back from the row tag.
        val timeItems = ArrayList<RemindMeTimeItem>()
        // Reminder options; "Custom" comes last.
        // Thirty Minutes later.
        timeItems.add(RemindMeTimeItem(getString(R.string.zm_mm_reminders_me_in_thirty_minutes_285622), (30 * 60 * 1000).toLong(), 172))
        // One hour later.
        timeItems.add(RemindMeTimeItem(getString(R.string.zm_mm_reminders_me_in_an_hour_285622), (60 * 60 * 1000).toLong(), 173))
        // Three hours later.
        timeItems.add(RemindMeTimeItem(getString(R.string.zm_mm_reminders_in_three_hours_285622), (60 * 3 * 60 * 1000).toLong(), 174))
        // Tomorrow
        val tomorrowTime = getString(R.string.zm_mm_reminders_in_tomorrow_at_nine_285622)
        // The tomorrow and Monday delays are computed once, when the view is created, not when the
        // row is tapped.
        val tomorrowDelay = computeReminderDelay(TOMORROW_MODE)
        timeItems.add(RemindMeTimeItem(tomorrowTime, tomorrowDelay, 175))
        // Next Monday
        val nextMonday = getString(R.string.zm_mm_reminders_next_monday_414206)
        val nextMondayDelay = computeReminderDelay(NEXT_MONDAY_MODE)
        timeItems.add(RemindMeTimeItem(nextMonday, nextMondayDelay, 176))
        // Custom time.
        timeItems.add(RemindMeTimeItem(getString(R.string.zm_mm_reminders_custom_285622), CUSTOM_TIME_DELAY, 177))
        // Passing this makes onClick the handler for row taps.
        adapter = RemindMeTimeAdapter(timeItems, this)
        binding.timeList.adapter = adapter
    }

    private fun showCustomTimeDialog() {
        // The dialog is shown on the activity's fragment manager, so it does not depend on this
        // sheet, which onClick dismisses just before.
        val fragment = CustomRemindTimeFragment.newInstance(currentSessionId, lastServerTime, lastTimeout)
        fragment.show(requireActivity().supportFragmentManager,  TAG)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.remind_me_time_layout -> {
                // Each row carries its adapter position in its tag.
                val position = v.tag as Int
                val item: RemindMeTimeItem = adapter.getItem(position)
                val delay = item.delay
                // A delay of 0 marks the custom entry.
                if (delay == CUSTOM_TIME_DELAY) {
                    // Custom time
                    dismiss()
                    showCustomTimeDialog()
                    // Returns early because the sheet is already dismissed.
                    return
                }
                // The action type is computed before the reminder is replaced, so tracking
                // reflects the existing reminder and the old timeout.
                val actionType = ReminderEventUtils.getActionType(viewModel.repository.hasReminder(currentSessionId, lastServerTime), lastTimeout)
                ZoomLogEventTracking.eventTrackRemindMeFixedTime(actionType, currentSessionId, lastServerTime, lastTimeout, item.eventType)

                arguments?.let {
                    currentSessionId = it.getString(SESSION_ID_ARG).toString()
                    lastServerTime = it.getLong(SERVER_TIME_ARG)
                    // The new timeout is in seconds. The thirty-minute row, 1,800,000 ms, gives
                    // 1800.
                    lastTimeout = (delay / 1000).toInt()
                    if (scheduleReminder(currentSessionId, lastServerTime, lastTimeout) != 0) { // error here
                        ToastUtils.show(getString(R.string.zm_mm_reminders_reminder_error_285622), Toast.LENGTH_LONG)
                    }
                }
            }
            // Cancel does nothing here and falls through to the dismiss below.
            R.id.btnCancel -> {
            }
            else -> return
        }
        // Reached after a fixed-time row or cancel, even when arguments were null and nothing was
        // scheduled.
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // On large screens the sheet is centered at the bottom at half the display width, so a
        // 2000 px display gives 1000 px. This is reapplied on every resume.
        if (DisplayUtils.isLargeScreen(requireContext())) {
            val width = DisplayUtils.getDisplayWidth(requireContext()) / 2
            dialog?.window?.apply {
                setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the binding so the getter fails after this point rather than returning a stale
        // view.
        _binding = null
    }

    /**
     * These fields live on the class, not the instance, so they survive dismissal and are shared
     * between sheets.
     */
    companion object {
        const val TAG = "RemindMeSheetFragment"
        private var currentSessionId = ""
        private var lastServerTime: Long = 0
        private var lastTimeout = 0
        private const val CUSTOM_TIME_DELAY = 0L
        private const val TOMORROW_MODE = 1
        private const val NEXT_MONDAY_MODE = 2
        private const val SESSION_ID_ARG = "session_id"
        private const val SERVER_TIME_ARG = "server_time"
        private const val TIMEOUT_ARG = "timeout"

        private fun expandBottomSheet(dialog: DialogInterface) {
            val bottomSheetDialog = dialog as BottomSheetDialog
            // If the container is not found, the sheet keeps its default state.
            val bottomSheet: View? = bottomSheetDialog.findViewById(com.ralvovio.live.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        /**
         * Creates a new instance of this Fragment with a [sessionId], [serverTime] and [timeout]
         *
         * @param sessionId ID of the session.
         * @param serverTime Time in the server
         * @param timeout Timeout of the reminder
         * @return A instance of this fragment.
         */
        fun newInstance(sessionId: String, serverTime: Long, timeout: Int) =
        RemindMeSheetFragment().apply {
            // The keys here match those read in populateReminderOptions and onClick.
            arguments = Bundle().apply {
                putString(SESSION_ID_ARG, sessionId)
                putLong(SERVER_TIME_ARG, serverTime)
                putInt(TIMEOUT_ARG, timeout)
            }
        }
    }
}
