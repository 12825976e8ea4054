/*
 * Hosts the reminders list. onCreate builds the view model through a private factory that hands it
 * the shared RemindersRepository and the application, then starts the reminder coroutines on the
 * fragment's lifecycle scope. onViewCreated builds the adapter, maps the radio group's checked id
 * to a filter type and observes the view model's reminders state. When the arguments carry a
 * session id, it also asks for that reminder to be highlighted. Row taps travel through
 * ViewClickDispatcher to handleViewClick, and permission results travel through
 * ReminderMessageAction to handlePermissionResult. The binding lives only from onCreateView to
 * onDestroyView.
 */
package com.belrozo.videobox.view.mm

import android.app.Application
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.belrozo.videobox.MMChatActivity
import com.belrozo.videobox.livedata.RemindersLivedata
import com.belrozo.videobox.viewmodel.MMRemindersViewModel
import us.zoom.core.event.IUIElement
import us.zoom.proguard.ReminderItem
import us.zoom.proguard.RemindersRepository
import us.zoom.proguard.UiState
import us.zoom.proguard.ZmBaseFragment
import us.zoom.proguard.ZoomMessengerHelper
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.videomeetings.R

/**
 * The reminders list: each reminder's message with when it comes (or came) due, filtered to all,
 * upcoming or past ones. A row tap opens the message's chat; a row's star button stars or unstars
 * the message. With the arguments ARG_SESSION_ID and ARG_SERVER_TIME it scrolls to that reminder
 * and highlights it. Shown by SimpleActivity.
 */
class MMRemindersFragment : ZmBaseFragment(), IUIElement {

    /**
     * Set in onCreate, before any view exists, so every view callback and handleViewClick can use
     * it.
     */
    lateinit var viewModel: MMRemindersViewModel
    /**
     * Null outside the view's life; the binding getter throws if read then, so use it only between
     * onCreateView and onDestroyView.
     */
    private var _binding: MMRemindersBinding? = null
    val binding
        get() = _binding!!
    /**
     * onDestroyView dismisses whatever dialog is held here, so it does not outlive the view.
     */
    var currentDialog: Dialog? = null
    private lateinit var adapter: MMRemindersAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = MMRemindersViewModelFactory(RemindersRepository.getInstance(), requireActivity().application)
        // Scoped to this fragment, so the same view model is returned across configuration changes
        // and the factory runs only when none exists yet.
        viewModel = ViewModelProvider(this, factory)[MMRemindersViewModel::class.java]
        // Started in onCreate, so it runs once per fragment instance rather than once per view.
        lifecycleScope.launchReminderCoroutines(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container is passed only for layout parameters; the root is not attached to it, as a
        // fragment's view must not be.
        _binding = MMRemindersBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Row taps go through ViewClickDispatcher with type 0. The star callback flips the
        // message's starred flag and does nothing for a reminder without a message.
        adapter = MMRemindersAdapter(ViewClickDispatcher(this, 0)) { item ->
            item.messageItem?.let { viewModel.setMessageStarred(it, !it.isStarred) }
        }
        binding.recyclerView.adapter = adapter
        // Any id other than the two named buttons means All, including -1, which RadioGroup
        // reports when the check is cleared.
        binding.filterGroup.setOnCheckedChangeListener { _, checkedId ->
            viewModel.applyFilter(
                when (checkedId) {
                    R.id.filterUpcoming -> RemindersLivedata.Companion.ReminderFilterType.Upcoming
                    R.id.filterPast -> RemindersLivedata.Companion.ReminderFilterType.Past
                    else -> RemindersLivedata.Companion.ReminderFilterType.All
                }
            )
        }
        // Loading and error states empty the list, since only Success carries data. Observing with
        // the view's lifecycle stops updates once the view is gone.
        viewModel.remindersState.observe(viewLifecycleOwner) { state ->
            adapter.setItems(if (state is UiState.Success) state.data else emptyList())
        }
        // Only a session id triggers the highlight; a missing server time reads as 0 from getLong.
        arguments?.getString(ARG_SESSION_ID)?.let {
            viewModel.requestReminderHighlighted(it, requireArguments().getLong(ARG_SERVER_TIME))
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Deprecated("Deprecated in Fragment")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The cast only relabels the array for the Java signature, since array element nullability
        // is not checked at runtime.
        ReminderMessageAction(requestCode, permissions as Array<String?>, grantResults).run(this)
    }

    /** A permission the list asked for was granted: the reminders' messages are shown again. */
    fun handlePermissionResult(requestCode: Int, permissions: Array<String?>?, grantResults: IntArray) {
        // An empty result, which Android delivers when the request is cancelled, counts as not
        // granted; a single denied permission also skips the update.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            viewModel.updateMessageItem()
        }
    }

    /**
     * Dismiss the dialog and drop the binding before the view goes; the fragment itself may live
     * on, for example in the back stack.
     */
    override fun onDestroyView() {
        currentDialog?.dismiss()
        currentDialog = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Ignores modelClass and always builds an MMRemindersViewModel; onCreate asks it for that
     * class only.
     */
    private class MMRemindersViewModelFactory(
        private val repository: RemindersRepository,
        private val application: Application
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MMRemindersViewModel(repository, application) as T
    }

    companion object {
        /**
         * Argument keys: the session id is read as a String and the server time as a Long.
         */
        const val ARG_SESSION_ID = "session_id"
        const val ARG_SERVER_TIME = "server_time"

        /** A row tap: the message counts as read and its chat opens. */
        @JvmStatic
        fun handleViewClick(fragment: MMRemindersFragment, view: View) {
            // A view without a ReminderItem tag, or a fragment not hosted in a ZMActivity, is
            // ignored.
            val item = view.tag as? ReminderItem ?: return
            val activity = fragment.activity as? ZMActivity ?: return
            // The read mark comes before the session lookup, so it stands even when no chat can be
            // opened below.
            item.messageItem?.let { fragment.viewModel.markItemAsRead(it) }
            val sessionId = item.reminderInfo.session
            val session = ZoomMessengerHelper.getZoomMessenger()?.getSessionById(sessionId) ?: return
            // A group chat opens by session id; a one-to-one chat needs the session's buddy and
            // opens nothing without one.
            if (session.isGroup) {
                MMChatActivity.showGroupChat(activity, sessionId, null, false, true)
            } else {
                val buddy = session.sessionBuddy ?: return
                MMChatActivity.showBuddyChat(activity, buddy, null, false, true)
            }
        }
    }
}

/** The views of the reminders list (layout zm_mm_reminders). */
class MMRemindersBinding private constructor(
    val root: View,
    val filterGroup: RadioGroup,
    val recyclerView: RecyclerView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): MMRemindersBinding {
            val root = inflater.inflate(R.layout.zm_mm_reminders, parent, false)
            // The !! makes a layout missing either view fail here at inflation, rather than on
            // first use.
            return MMRemindersBinding(root, root.findViewById<RadioGroup>(R.id.filterGroup)!!, root.findViewById<RecyclerView>(R.id.recyclerView)!!)
        }
    }
}
