/*
 * Shows a screen where the user reorders and toggles the compose shortcuts of one chat session,
 * hosted in SimpleActivity by show or showInThread. onViewCreated reads the session and thread
 * ids, builds the drag-enabled list, resolves group and buddy info, and wires listeners and
 * LiveData observers. Each onResume asks the view model for shortcuts, and applyShortcuts filters
 * them through buildShortcutList, which holds the type-12 entry aside with its position. Saving
 * sends the edited list, with that entry put back, to the view model, and the update result closes
 * the screen; reset and refresh results trigger another fetch.
 */
package com.belrozo.videobox.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.view.mm.MMMessageItem
import com.belrozo.videobox.viewmodel.CustomizeComposeShortcutsViewModel
import us.zoom.proguard.ComposeShortcutsBinding
import us.zoom.proguard.ContextMenuAdapter
import us.zoom.proguard.ContextMenuDialogBuilder
import us.zoom.proguard.ContextMenuItem
import us.zoom.proguard.BundleBuilder
import us.zoom.proguard.FileTypeUtils
import us.zoom.proguard.ItemSwipeCallback
import us.zoom.proguard.ShortcutAdapter
import us.zoom.proguard.ShortcutItem
import us.zoom.proguard.ShortcutOptActionListener
import us.zoom.proguard.StringUtils
import us.zoom.proguard.ZmBaseFragment
import us.zoom.proguard.ZoomFeatureFlags
import us.zoom.proguard.ZoomMessengerHelper
import us.zoom.videomeetings.R

class MMCustomizeComposeShortcutsFragment : ZmBaseFragment(), SimpleActivity.ExtListener {
    companion object {
        private const val SESSION_ID_KEY = "session_id"
        private const val THREAD_ID_KEY = "thread_id"

        private const val RESET_ACTION_ID = 1

        @JvmStatic
        fun show(
            fragment: Fragment,
            sessionId: String?,
            requestCode: Int
        ) {
            // Passes a null thread id, so initData skips the message lookup.
            showInThread(fragment, sessionId, null, requestCode)
        }

        @SuppressLint("UnsafeCast")
        @JvmStatic
        fun showInThread(
            fragment: Fragment,
            sessionId: String?,
            threadId: String?,
            requestCode: Int
        ) {
            // Nothing opens when ZmBaseFragment.shouldShow returns false for this class name in
            // the caller's parent fragment manager.
            if (!ZmBaseFragment.shouldShow(
                    fragment.parentFragmentManager,
                    MMCustomizeComposeShortcutsFragment::class.java.name,
                    null
                )
            ) {
                return
            }

            val args = BundleBuilder.build(
                SESSION_ID_KEY,
                sessionId,
                THREAD_ID_KEY,
                threadId
            )

            // The request code lets the calling fragment receive the result set later by
            // finishFragment.
            SimpleActivity.show(
                fragment,
                MMCustomizeComposeShortcutsFragment::class.java.name, args,
                requestCode
            )
        }
    }

    private var sessionId: String? = null
    private var threadId: String? = null
    /**
     * isMucChannel and buddyInfo are filled by initData and then used for fetching and for the
     * enablement checks in buildShortcutList.
     */
    private var isMucChannel = false
    private var buddyInfo: ZmBuddyMetaInfo? = null
    private var hasMessageItem = false
    private var messageItem: MMMessageItem? = null

    private var _binding: ComposeShortcutsBinding? = null
    /**
     * Valid only after onCreateView has assigned _binding; earlier access throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private var shortcutAdapter: ShortcutAdapter? = null

    /**
     * Created on first use and scoped to this fragment's own ViewModelStore.
     */
    private val viewModel: CustomizeComposeShortcutsViewModel by lazy {
        ViewModelProvider(viewModelStore, defaultViewModelProviderFactory)
            .get(CustomizeComposeShortcutsViewModel::class.java)
    }

    /**
     * -1 means no entry is held aside; otherwise it is the entry's index in the list delivered by
     * the view model.
     */
    private var pinnedIndex: Int = -1
    private var pinnedItem: ShortcutItem? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ComposeShortcutsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Fetches again on every resume and is skipped when no session id came in the arguments.
        sessionId?.let { viewModel.getShortcuts(it, isMucChannel) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupRecyclerView must run first because it reads sessionId and creates shortcutAdapter,
        // which initData and bindListeners rely on.
        setupRecyclerView()
        initData()
        bindListeners()
        observeViewModel()
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press; the screen closes only through saveShortcuts or
        // the update result.
        saveShortcuts()
        return true
    }

    private fun getOnClickListener() = lazy {
        View.OnClickListener {
            when (it.id) {
                R.id.btnBack -> saveShortcuts()
                R.id.moreOptionsBtn -> showContextMenu()
            }
        }
    }

    /**
     * The lazy delegate builds one listener on first access and shares it between both buttons.
     */
    private val onClickListener by getOnClickListener()

    private fun bindListeners() {
        binding.btnBack.setOnClickListener(onClickListener)
        binding.moreOptionsBtn.setOnClickListener(onClickListener)
        shortcutAdapter?.apply {
            setOnShortcutOptActionListener(object : ShortcutOptActionListener {
                override fun onShortcutOptAction(
                    vh: RecyclerView.ViewHolder,
                    opt: ShortcutItem,
                    action: Int,
                    fromPosition: Int
                ) {
                    // 1 starts dragging the row, 3 toggles the shortcut
                    when (action) {
                        1 -> shortcutAdapter?.apply {
                            startDrag(binding.shortcutsRV, vh)
                        }
                        3 -> shortcutAdapter?.apply {
                            // The cast assumes the holder came from ShortcutAdapter; the new
                            // checked state is the inverse of the current one.
                            updateCheckState(
                                vh as ShortcutAdapter.ShortcutViewHolder, opt, !opt.isChecked,
                                fromPosition
                            )
                        }
                    }
                }
            })
        }
    }

    private fun setupRecyclerView() {
        arguments?.let {
            sessionId = it.getString(SESSION_ID_KEY)
            threadId = it.getString(THREAD_ID_KEY)
        }

        val callback = ItemSwipeCallback(true, false)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(binding.shortcutsRV)
        shortcutAdapter = ShortcutAdapter(requireContext(), itemTouchHelper)
        // The same ItemTouchHelper is given to the adapter so startDrag can begin drags, while the
        // callback reports swipe events back to the adapter.
        callback.setOnItemSwipeListener(shortcutAdapter)
        binding.shortcutsRV.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.shortcutsRV.adapter = shortcutAdapter
    }

    /**
     * Example: not restricted, buddy not a room contact, buddy external, external feature off
     * gives false. A null buddyInfo counts as neither room contact nor external.
     */
    private fun canEditShortcuts(): Boolean {
        return (!ZoomMessengerHelper.isRestrictedMode()
                && !(buddyInfo?.isZoomRoomContact ?: false))
                && (ZoomFeatureFlags.isExternalFeatureEnabled() || !(buddyInfo?.isExternalUser ?: false))
    }

    private fun getContextMenuAdapter(): ContextMenuAdapter<ContextMenuItem> {
        // Built once per fragment instance with the single reset entry, then reused by later
        // menus.
        if (!::mContextMenuListAdapter.isInitialized) {
            mContextMenuListAdapter = ContextMenuAdapter<ContextMenuItem>(context).apply {
                add(
                    ContextMenuItem(
                        RESET_ACTION_ID,
                        getString(R.string.zm_context_menu_reset_2_default_437830),
                        true,
                        ContextMenuItem.ICON_REFRESH
                    )
                )
            }
        }
        return mContextMenuListAdapter
    }

    private lateinit var mContextMenuListAdapter: ContextMenuAdapter<ContextMenuItem>

    /**
     * Example: [A type 5, B type 12, C type 10] with advanced shortcuts off gives pinnedIndex 1,
     * pinnedItem B and a result of [A]. If several entries have type 12, the last one is kept.
     */
    private fun buildShortcutList(shortcuts: List<ShortcutItem>): List<ShortcutItem> {
        val list = ArrayList<ShortcutItem>()
        for (i in shortcuts.indices) {
            // type 12 is kept out of the editable list and put back when saving
            if (shortcuts[i].action.type == 12) {
                pinnedIndex = i
                pinnedItem = shortcuts[i]
                continue
            }
            val isEnabled = when (shortcuts[i].action.type) {
                2, 3, 9 -> canEditShortcuts()
                // For type 8, the buddy's jid is passed to the file-type check only for a
                // non-group session with known buddy info.
                8 -> canEditShortcuts() && ZoomFeatureFlags.isVideoMessageEnabled()
                        && ZoomFeatureFlags.isExternalFeatureEnabled() && FileTypeUtils.isFileTypeAllowed(
                    null, ".mp4", if (!isMucChannel && buddyInfo != null) buddyInfo!!.jid else ""
                )
                10 -> ZoomFeatureFlags.isAdvancedShortcutEnabled()
                else -> true
            }
            if (isEnabled) {
                list.add(
                    shortcuts[i].copy()
                )
            }
        }

        return list
    }

    private fun observeViewModel() {
        // Shortcut lists refill the adapter, the update result closes the screen, and reset or
        // refresh results may trigger another fetch.
        viewModel.customizedComposeShortcutsLiveData.observe(this, Observer {
            applyShortcuts(it)
        })
        viewModel.updateComposeShortcutsResult.observe(this, Observer {
            finishWithResult(it)
        })
        viewModel.resetComposeShortcutResult.observe(this, Observer {
            reloadSession(it)
        })
        viewModel.getRefreshResult().observe(this, Observer {
            onResultCode(it)
        })
    }

    private fun reloadSession(needRefresh: Boolean) {
        if (needRefresh) {
            sessionId?.let { viewModel.getShortcuts(it, isMucChannel) }
        }
    }

    private fun onResultCode(pair: Pair<String, Int>) {
        // Only result code 0 starts a fetch; the string half of the pair is ignored.
        if (pair.second == 0) {
            sessionId?.let { viewModel.getShortcuts(it, isMucChannel) }
        }
    }

    private fun onMenuItemSelected(menuItem: ContextMenuItem) {
        if (menuItem.action == RESET_ACTION_ID) {
            // The outcome arrives on resetComposeShortcutResult, and true makes reloadSession
            // fetch the list again.
            viewModel.resetScrollableCustomizedComposeShortcuts()
        }
    }

    private fun showContextMenu() {
        val adapter = getContextMenuAdapter()
        val menuDialog = ContextMenuDialogBuilder.create(requireContext()).setMenuAdapter(
            adapter,
            { _, position ->
                adapter.getItem(position)?.let {
                    onMenuItemSelected(
                        it
                    )
                }
            }).build()
        menuDialog.show(childFragmentManager)
    }

    private fun saveShortcuts() {
        shortcutAdapter?.let { adapter ->
            adapter.getShortcutList()?.let {
                // A null or empty list skips the update and closes the screen at once with
                // finishFragment(true).
                if (it.isNotEmpty()) {
                    val shortcutList = ArrayList(it)
                    // put back the pinned item
                    pinnedItem?.let {
                        // Example: pinnedIndex 3 with a header count of 1 gives index 1. A
                        // negative index or one past the list end puts the entry at 0 instead.
                        val index = pinnedIndex - shortcutAdapter!!.getHeaderCount() - 1
                        shortcutList.add(if (index < shortcutList.size && index >= 0) index else 0,
                            it
                        )
                    }
                    // Returning here leaves the screen open until updateComposeShortcutsResult
                    // reaches finishWithResult.
                    viewModel.updateScrollableCustomizedComposeShortcuts(
                        shortcutList,
                        viewModel.getShortcutRequestId(true)
                    )
                    return
                }
            }
        }
        finishFragment(true)
    }

    private fun initData() {
        // This guard is what makes the later it!! non-null.
        if (!StringUtils.isEmptyOrNull(sessionId)) {
            sessionId.let {
                isMucChannel = viewModel.isGroupSession(it!!)
                buddyInfo = viewModel.getBuddyMetaInfo(
                    it,
                    isMucChannel
                )

                // hasMessageItem turns true only when a thread id was given and the view model
                // found a message for it.
                if (!TextUtils.isEmpty(threadId)) {
                    messageItem = viewModel.getMessageItem(
                        it,
                        threadId!!,
                        isMucChannel,
                        buddyInfo,
                        requireContext()
                    )

                    if (messageItem != null) {
                        hasMessageItem = true
                    }
                }
            }
        }
    }

    private fun applyShortcuts(shortcuts: List<ShortcutItem>) {
        // Clearing first stops a stale held-aside entry from surviving into a list that has no
        // type 12.
        pinnedIndex = -1
        pinnedItem = null
        shortcutAdapter?.setShortcuts(buildShortcutList(shortcuts))
    }

    private fun finishWithResult(updated: Boolean) {
        // The screen closes with RESULT_OK whatever the value of updated is.
        finishFragment(Activity.RESULT_OK)
    }
}
