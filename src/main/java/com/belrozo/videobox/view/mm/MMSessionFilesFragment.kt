/*
 * Lists the files, images or whiteboards shared in one chat session and lets the user open, share,
 * delete or copy links to them. The screen is started through launch with a session id, a mode and
 * an optional folder. onCreateView reads these arguments and sets up the views. onViewCreated
 * passes them to MMSessionFilesViewModel, starts the first load and observes the view model's
 * loading state, file list, sort type, filters, storage status and errors, which drive what is
 * shown. Taps go through FileListListener and the context menus to the action handlers, and
 * results from the screens it starts come back in onActivityResult, keyed by request code.
 */
package com.belrozo.videobox.view.mm

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.VideoBoxApplication
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.SearchContentResultSortType
import com.belrozo.videobox.ptapp.ZoomLogEventTracking
import com.belrozo.videobox.ptapp.ZoomBuddy
import com.belrozo.videobox.repository.other.Status
import com.belrozo.videobox.view.ZMSearchBar
import com.belrozo.videobox.view.mm.MMContentFilesListView.FileMenuItem
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel.Companion.CommonErrorType
import com.belrozo.videobox.viewmodel.MMSessionFilesViewModel
import java.util.ArrayList
import java.util.Arrays
import us.zoom.libtools.storage.PreferenceUtil
import us.zoom.libtools.utils.ZmMimeTypeUtils
import us.zoom.proguard.BaseDialogFragment
import us.zoom.proguard.ChatSessionUtils
import us.zoom.proguard.ContextMenuDialogBuilder
import us.zoom.proguard.ContextMenuItem
import us.zoom.proguard.ContextMenuAdapter
import us.zoom.proguard.FileAccessChecker
import us.zoom.proguard.FileStorageUiUtils
import us.zoom.proguard.GridSpacingItemDecoration
import us.zoom.proguard.LoadResult
import us.zoom.proguard.MenuHeaderViewFactory
import us.zoom.proguard.ActivityStarter
import us.zoom.proguard.OnContextMenuClickListener
import us.zoom.proguard.SearchFilterHelper
import us.zoom.proguard.SelectedItemsParser
import us.zoom.proguard.SessionFilesAdapter
import us.zoom.proguard.SessionFilesTabletLauncher
import us.zoom.proguard.ShareFileHelper
import us.zoom.proguard.StorageDurationFormatter
import us.zoom.proguard.WhiteboardOpener
import us.zoom.proguard.ZmAlertDialog
import us.zoom.proguard.ZmBrowserHelper
import us.zoom.proguard.ZmChatHelper
import us.zoom.proguard.ZoomMessengerHelper
import us.zoom.proguard.ZmDeviceUtils
import us.zoom.proguard.ZmNavigationHelper
import us.zoom.proguard.ZmSearchHelper
import us.zoom.proguard.StringUtils
import us.zoom.proguard.ToastUtils
import us.zoom.proguard.exhaustive
import us.zoom.uicommon.adapter.ZMMenuAdapter
import us.zoom.uicommon.widget.view.ZMAlertView
import us.zoom.videomeetings.R
import kotlinx.coroutines.launch

/**
 * Hosted either as a tablet dialog or inside SimpleActivity on phones, so it ends through
 * finishFragment rather than by finishing an activity itself.
 */
class MMSessionFilesFragment : BaseDialogFragment() {

    private lateinit var viewModel: MMSessionFilesViewModel
    private lateinit var adapter: SessionFilesAdapter
    /**
     * These three ids are written in onSaveInstanceState and read back in onCreateView under the
     * same keys, so they survive recreation of the fragment.
     */
    private var shareReqId: String? = null
    private var unshareReqId: String? = null
    private var clickFileId: String? = null
    /**
     * A single shared instance, so setupRecyclerView can remove it before adding it again and
     * never stacks two decorations on the list.
     */
    private val spacingDecoration = GridSpacingItemDecoration(10, 10)
    /**
     * The sort menu that is currently open, if any. It is dismissed and cleared before a new one
     * is built and again in onPause, so at most one is held.
     */
    private var sortDialog: ContextMenuDialogBuilder? = null

    private lateinit var sessionId: String
    /**
     * Selects the title, the empty-list text and the sort/filter panel in onCreateView. Mode 1
     * also starts the list as a grid in onViewCreated.
     */
    private var fileMode = 0
    /**
     * Only set from the launch arguments. When it is non-null the screen shows that folder: the
     * search bar is hidden, the title becomes the folder name and onFolderSelected leaves the view
     * model's folder id alone.
     */
    private var folder: ZmFolder? = null
    /**
     * Display name of the connected file storage, set by updateAuthType. It is empty when no name
     * resource matches the storage type.
     */
    private var authTypeText = ""

    /**
     * Picks which preference key records a dismissed timed-chat hint and which storage interval
     * getStorageTimeInterval returns.
     */
    private var timedChatMyNote = false

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var titleView: TextView
    private lateinit var searchBar: ZMSearchBar
    private lateinit var loadingErrorView: TextView
    private lateinit var emptyView: TextView
    private lateinit var sortByButton: TextView
    private lateinit var filterButton: Button
    private lateinit var authFileStorageButton: TextView
    private lateinit var authenticateFileStorageLayout: ConstraintLayout
    private lateinit var authTypeTextView: TextView
    private lateinit var sortFilterPanel: ConstraintLayout
    private lateinit var timedChatHintPanel: ZMAlertView

    /**
     * The last three keys carry the launch arguments read in onCreateView. SHARE_FILE_ID_KEY and
     * SESSION_ID_KEY go into the share selector's bundle, and the file id is read back under the
     * same key when request code 131 returns.
     */
    companion object {
        const val SHARE_FILE_ID_KEY = "shareFileId"
        const val WB_LINK_KEY = "wblink"
        const val SESSION_ID_KEY = "sessionId"
        const val FILE_MODE_KEY = "fileMode"
        const val FILE_STORAGE_INFO_KEY = "fileStorageInfo"

        @JvmStatic
        fun launch(
            fragment: Fragment,
            sessionId: String,
            fileMode: Int,
            requestCode: Int,
            info: ZmFolder? = null
        ) {
            // A blank session id opens nothing at all, on either device type.
            if (sessionId.isBlank()) {
                return
            }

            // The folder is only stored when present, so getSerializable in onCreateView returns
            // null for a plain session listing.
            val args = Bundle().apply {
                putString(SESSION_ID_KEY, sessionId)
                putInt(FILE_MODE_KEY, fileMode)
                if (info != null) {
                    putSerializable(FILE_STORAGE_INFO_KEY, info)
                }
            }

            // On tablets the screen is shown as a dialog through the parent fragment manager. That
            // branch gets the values directly and does not use the argument bundle.
            if (ZmDeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
                SessionFilesTabletLauncher.show(
                    fragment.parentFragmentManager,
                    sessionId,
                    fileMode,
                    info,
                    requestCode
                )
            } else {
                // On phones the screen is hosted by SimpleActivity, which receives the class name,
                // the argument bundle and the caller's request code.
                SimpleActivity.show(
                    fragment,
                    0,
                    MMSessionFilesFragment::class.java.getName(),
                    args,
                    requestCode,
                    0,
                    true,
                    1
                )
            }
        }

        // The click dispatchers' entries hand on to the screen's own handlers.

        /** Delete on a view whose tag is a file's web id: asks to confirm, then deletes it. */
        @JvmStatic
        fun onDeleteClicked(fragment: MMSessionFilesFragment, view: View) {
            (view.tag as? String)?.let { fragment.showDeleteConfirm(it) }
        }

        /**
         * Cancel behaves exactly like the close button and ends the screen.
         */
        @JvmStatic
        fun onCancelClicked(fragment: MMSessionFilesFragment, view: View) {
            fragment.onCloseClicked()
        }

        /** More on a view whose tag is a file: that file's menu. */
        @JvmStatic
        fun onMoreClicked(fragment: MMSessionFilesFragment, view: View) {
            (view.tag as? MMZoomFile)?.let { fragment.buildFileMenu(it) }
        }

        /**
         * Retry reloads the list the same way a tap on the loading-error text does.
         */
        @JvmStatic
        fun onRetryClicked(fragment: MMSessionFilesFragment, view: View) {
            fragment.onLoadingErrorClicked()
        }

        /** A tap on one of the screen's buttons, by its id. */
        @JvmStatic
        fun handleClick(fragment: MMSessionFilesFragment, view: View) {
            // Views whose id is not listed here are ignored.
            when (view.id) {
                R.id.btnBack -> fragment.onBackClicked()
                R.id.btnClose -> fragment.onCloseClicked()
                R.id.txtLoadingError -> fragment.onLoadingErrorClicked()
                R.id.edtSearch -> fragment.onSearchClicked()
                R.id.sort_by_button -> fragment.onSortByClicked()
                R.id.filters_btn -> fragment.onFilterClicked()
                R.id.authFileStorageButton -> fragment.onAuthStorageClicked()
            }
        }

        /** An entry of a file's menu: its file action. */
        @JvmStatic
        fun onFileMenuItemClicked(
            adapter: ZMMenuAdapter<FileMenuItem>,
            fragment: MMSessionFilesFragment,
            file: MMZoomFile,
            dialog: DialogInterface?,
            which: Int
        ) {
            // The item at which is asserted non-null, so which must index an existing entry of the
            // adapter.
            fragment.handleFileAction(adapter.getItem(which)!!.action, file)
        }
    }

    /**
     * Triggers paging only when a fling comes to rest. A drag that is released without a fling
     * goes straight from dragging to idle and does not call maybeLoadMore.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Starts at -1, which matches no RecyclerView state, so the first transition can never
        // look like a settled fling.
        var lastScrollState = -1

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // only check for more items once a fling has settled
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastScrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                this@MMSessionFilesFragment.maybeLoadMore(recyclerView)
            }
            lastScrollState = newState
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Binds every view first, because the mode switch and the early finish on a blank session
        // both need them. The full setup then runs only for a real session.
        val rootView = inflater.inflate(R.layout.zm_mm_file_content, container, false)
        sortByButton = rootView.findViewById(R.id.sort_by_button)
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)
        recyclerView = rootView.findViewById(R.id.rvItems)
        titleView = rootView.findViewById(R.id.txtTitle)
        searchBar = rootView.findViewById(R.id.edtSearch)
        filterButton = rootView.findViewById(R.id.filters_btn)
        authFileStorageButton = rootView.findViewById(R.id.authFileStorageButton)
        authenticateFileStorageLayout = rootView.findViewById(R.id.authenticateFileStorageLayout)
        authTypeTextView = rootView.findViewById(R.id.authTypeTextView)
        sortFilterPanel = rootView.findViewById(R.id.panel_listview_content_title)
        timedChatHintPanel = rootView.findViewById(R.id.panelTimedChatHint)
        loadingErrorView = rootView.findViewById(R.id.txtLoadingError)

        val loadingErrorContent = getString(R.string.zm_lbl_content_load_error)
        // Html.fromHtml with a flags argument exists only from API 24 (N), so older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            loadingErrorView.text = Html.fromHtml(loadingErrorContent, Html.FROM_HTML_MODE_LEGACY)
        } else {
            loadingErrorView.text = Html.fromHtml(loadingErrorContent)
        }

        emptyView = rootView.findViewById(R.id.txtEmptyView)
        // If no arguments are given, sessionId keeps whatever value it already has and fileMode
        // stays 0.
        val arguments = arguments
        if (arguments != null) {
            sessionId = arguments.getString(SESSION_ID_KEY) ?: ""
            fileMode = arguments.getInt(FILE_MODE_KEY, 0)
            folder = arguments.getSerializable(FILE_STORAGE_INFO_KEY) as ZmFolder?
        }
        val zoomMessenger = ZoomMessengerHelper.getZoomMessenger()
        var isGroup = false
        var isChannel = false

        // isChannel is only looked up when the session is a group, so a one-to-one chat always
        // gets the chat wording of the empty-list text.
        if (zoomMessenger != null) {
            if (!StringUtils.isEmptyOrNull(sessionId)) {
                val session = zoomMessenger.getSessionById(sessionId)
                if (session != null) {
                    isGroup = session.isGroup
                }
            }
            if (isGroup) {
                val group = zoomMessenger.getGroupById(sessionId)
                if (group != null) {
                    isChannel = group.isRoom
                }
            }
        }
        // Computed before updateTimedChatHint runs, because that method reads the flag to pick its
        // preference key.
        timedChatMyNote = ChatSessionUtils.isMyNotesSession(sessionId)

        // Only mode 0 shows the sort and filter panel. Each mode picks its own title and a chat or
        // channel variant of the empty text. Any other value leaves the layout defaults.
        when (fileMode) {
            0 -> {
                sortFilterPanel.visibility = View.VISIBLE
                titleView.setText(R.string.zm_mm_lbl_group_files)
                emptyView.setText(if (!isChannel) R.string.zm_lbl_session_content_no_result_for_file_in_chat_209757 else R.string.zm_lbl_session_content_no_result_for_file_in_channel_209757)
            }

            1 -> {
                sortFilterPanel.visibility = View.GONE
                titleView.setText(R.string.zm_mm_lbl_group_images)
                emptyView.setText(if (!isChannel) R.string.zm_lbl_session_content_no_result_for_image_in_chat_209757 else R.string.zm_lbl_session_content_no_result_for_image_in_channel_209757)
            }

            2 -> {
                // whiteboard
                sortFilterPanel.visibility = View.GONE
                titleView.setText(R.string.zm_mm_lbl_group_whiteboards_194181)
                emptyView.setText(if (!isChannel) R.string.zm_lbl_session_content_no_result_for_whiteboard_in_chat_209757 else R.string.zm_lbl_session_content_no_result_for_whiteboard_in_channel_209757)
            }
        }

        // The early return skips listeners, restoring state and tablet styling, because the screen
        // is closing anyway.
        if (sessionId.isBlank()) {
            finishFragment(false)
            return rootView
        }

        if (savedInstanceState != null) {
            unshareReqId = savedInstanceState.getString("mUnshareReqId")
            shareReqId = savedInstanceState.getString("mShareReqId")
            clickFileId = savedInstanceState.getString("mClickFileId")
        }
        // A folder view hides search and replaces the mode's title with the folder name, if the
        // folder has one.
        if (folder != null) {
            searchBar.visibility = View.GONE
        }

        if (folder != null && folder!!.name != null) {
            titleView.text = folder!!.name
        }

        // Lets taps reach the links that updateTimedChatHint puts into the hint's HTML text.
        timedChatHintPanel.setMovementMethod(LinkMovementMethod.getInstance())
        
        setupListeners(rootView)
        updateTimedChatHint()

        // Tablets show a close button instead of back, with a white title bar and primary text
        // colour, because the screen appears as a dialog there.
        if (ZmDeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
            rootView.findViewById<Button>(R.id.btnClose).visibility = View.VISIBLE
            rootView.findViewById<ImageButton>(R.id.btnBack).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.panelTitleBar).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.zm_white))
            titleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.zm_v2_txt_primary))
        }

        return rootView
    }

    /**
     * The listeners here duplicate what handleClick dispatches by view id. Both lead to the same
     * on...Clicked handlers.
     */
    private fun setupListeners(view: View) {
        view.findViewById<ImageButton>(R.id.btnBack).setOnClickListener { onBackClicked() }
        view.findViewById<Button>(R.id.btnClose).setOnClickListener { onCloseClicked() }
        timedChatHintPanel.setVisibilityListener(object : ZMAlertView.VisibilityListener {
            override fun onDismiss() {
                // Dismissing the hint stores true under the key that matches timedChatMyNote.
                // updateTimedChatHint reads that key, so the hint stays hidden on later visits.
                PreferenceUtil.saveBooleanValue(
                    if (timedChatMyNote) "timed_chat_mynote" else "timed_chat",
                    true
                )
            }
        })
        loadingErrorView.setOnClickListener { onLoadingErrorClicked() }
        searchBar.setOnClickListener { onSearchClicked() }
        sortByButton.setOnClickListener { onSortByClicked() }
        filterButton.setOnClickListener { onFilterClicked() }
        authFileStorageButton.setOnClickListener { onAuthStorageClicked() }
        swipeRefreshLayout.setOnRefreshListener { onRefresh() }
    }

    /**
     * Safe to call when no menu is open, because the dismiss call is null-guarded.
     */
    private fun dismissSortDialog() {
        sortDialog?.dismiss()
        sortDialog = null
    }

    /**
     * Logs an event only when the messenger and the session can both be found. It passes whether
     * the session is a group.
     */
    private fun trackOpenContent() {
        val zoomMessenger = ZoomMessengerHelper.getZoomMessenger()
        if (zoomMessenger != null) {
            val session = zoomMessenger.getSessionById(sessionId)
            if (session != null) {
                ZoomLogEventTracking.eventTrackOpenContent(session.isGroup)
            }
        }
    }

    private fun trackWhiteboardPreview() {
        ZoomLogEventTracking.eventTrackWhiteboardPreview(9, 171)
    }


    /**
     * Passes the current filter values, which may be null. The filter page's result returns under
     * request code 133.
     */
    private fun openFilterDialog() {
        val filterParams = viewModel.filterParams().value

        SearchFilterHelper.openFilterPage(this, 133, 0, sessionId, filterParams, MMSessionFilesFragment::class.java.name)
    }

    private fun openFileStorageAuth() {
        openFileStorageLink()
    }

    /**
     * The view model's error-message value is used as the authentication URL here. A null or blank
     * value, or a detached fragment, opens nothing.
     */
    private fun openFileStorageLink() {
        val link = viewModel.getErrorMessage().value
        if (link.isNullOrBlank()) {
            return
        }
        val context = context ?: return
        ZmBrowserHelper.openUrl(context, link)
    }

    /**
     * Does nothing when search is unavailable or the session id is empty.
     */
    private fun openSearch() {
        if (!ZmSearchHelper.isSearchAvailable()) {
            return
        }
        if (sessionId.isEmpty()) {
            return
        }

        ZmNavigationHelper.openSessionSearch(this, 0, sessionId)
    }

    /**
     * Returns early, with the hint hidden, once the user has dismissed it for this kind of
     * session. Otherwise the hint is shown only when a storage interval exists and is short
     * enough. For example, 0 years, 0 months and 7 days shows it, while 0 years and 2 months hides
     * it.
     */
    private fun updateTimedChatHint() {
        if (timedChatMyNote && PreferenceUtil.readBooleanValue(
                "timed_chat_mynote",
                false
            )
        ) {
            timedChatHintPanel.visibility = View.GONE
            return
        }
        if (!timedChatMyNote && PreferenceUtil.readBooleanValue(
                "timed_chat",
                false
            )
        ) {
            timedChatHintPanel.visibility = View.GONE
            return
        }
        val context = context ?: return
        val changeSettings: CharSequence = getString(R.string.zm_zoom_change_settings)
        val learnMore: CharSequence = getString(R.string.zm_zoom_learn_more)
        val zoomMessenger = ZoomMessengerHelper.getZoomMessenger()
        if (zoomMessenger != null) {
            // The interval is formatted before the length check, so duration is ready for either
            // message variant.
            val interval = zoomMessenger.getStorageTimeInterval(timedChatMyNote)
            if (interval != null) {
                val duration = StorageDurationFormatter.format(
                    context,
                    interval.year, interval.month, interval.day
                )
                // the hint is only shown for a storage time of at most one month
                if (interval.year <= 0 && interval.month <= 1 && interval.day <= 30) {
                    // Option 1 uses the variant that includes the change-settings link. Any other
                    // option shows only the duration and learn-more.
                    if (zoomMessenger.editIMSettingGetOption() == 1) {
                        timedChatHintPanel.setText(
                            Html.fromHtml(
                                getString(
                                    R.string.zm_mm_msg_timed_chat_215559,
                                    duration,
                                    changeSettings,
                                    learnMore
                                )
                            )
                        )
                    } else {
                        timedChatHintPanel.setText(
                            Html.fromHtml(
                                getString(
                                    R.string.zm_mm_msg_timed_chat2_215559,
                                    duration,
                                    learnMore
                                )
                            )
                        )
                    }
                    timedChatHintPanel.visibility = View.VISIBLE
                    return
                }
            }
            // Reached when there is no interval or it is too long. When the messenger is null, the
            // hint's visibility is left as it was.
            timedChatHintPanel.visibility = View.GONE
        }
    }

    /**
     * Empty or null ids show nothing. The file is deleted only if the user confirms, and cancel
     * closes the dialog without doing anything.
     */
    private fun showDeleteConfirm(fileWebId: String) {
        if (StringUtils.isEmptyOrNull(fileWebId)) {
            return
        }

        val deleteAlert = ZmAlertDialog.Builder(requireContext())
            .setTitle(R.string.zm_msg_delete_file_confirm_89710)
            .setMessage(R.string.zm_msg_delete_file_warning_89710)
            .setNegativeButton(R.string.zm_btn_cancel, null)
            .setPositiveButton(R.string.zm_btn_delete) { _, _ ->
                deleteFile(fileWebId)
            }.create()
        deleteAlert.show()
    }

    private fun deleteFile(fileWebId: String) {
        viewModel.deleteFile(fileWebId)
    }

    /**
     * The bundle carries the file's web id and this session id to the share selector. Its result
     * is handled under request code 131, where the file id is read back.
     */
    private fun shareFile(file: MMZoomFile) {
        val bundle = Bundle()
        bundle.putString(SHARE_FILE_ID_KEY, file.webID)
        bundle.putString(SESSION_ID_KEY, sessionId)

        val isCustomShareEnabled =
            ZmChatHelper.isCustomShareEnabled()
        ZoomLogEventTracking.eventTrackIntegrationFileShare(
            file.fileIntegrationType, false,
            file.fileIntegrationThirdFileStorage
        )
        // Request code 131 routes the selector's answer back to onActivityResult. Whether the file
        // is an integration file, or stored in third-party storage, changes which flags are
        // passed.
        ZmNavigationHelper.openShareFileSelector(
            this,
            MMSessionFilesFragment::class.java.name,
            bundle,
            false,
            false,
            isCustomShareEnabled,
            0,
            file.isIntegrationType,
            131,
            !file.isIntegrationType && !file.fileIntegrationThirdFileStorage,
            false
        )
    }

    /**
     * The toast only appears if copying the whiteboard link to the clipboard reports success.
     */
    private fun copyWhiteboardLink(file: MMZoomFile) {
        if (ZmMimeTypeUtils.copyText(context, file.whiteboardLink)) {
            ToastUtils.show(
                getString(R.string.zm_msg_link_copied_to_clipboard_91380),
                Toast.LENGTH_LONG,
                Gravity.CENTER
            )
        }
    }

    /**
     * Sends the chosen file to the sessions picked in the selector. This session id is passed
     * along, and the result comes back under request code 132.
     */
    private fun shareFilesToChat(itemIds: ArrayList<String>, fileId: String) {
        val fragmentManager = getFragmentManagerByType(1)
        ShareFileHelper.shareToSessions(fragmentManager, itemIds, fileId, "", sessionId, null, this, 132)
    }

    /**
     * Request codes: 133 is the filter page, 131 the share selector and 130 the file viewer. Each
     * case ignores results that are not RESULT_OK. Other codes, including 132, fall through with
     * no effect.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            133 -> {
                if (resultCode != Activity.RESULT_OK) {
                    return
                }

                val newFilterParams = data?.getSerializableExtra(
                    "filters_serializable"
                )
                val searchFilterParams = newFilterParams as? MMSearchFilterParams ?: return

                // A file type of 2 in the new filters switches the list to the grid layout. The
                // list is rebuilt before the filters reach the view model.
                setupRecyclerView(searchFilterParams.fileType == 2)

                viewModel.applyFilterParams(searchFilterParams)
            }

            131 -> {
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                val intent = data ?: return
                val args = intent.extras ?: return
                // Without a shared file id or a non-empty selection string, nothing is shared.
                val shareFileId: String? = args.getString(SHARE_FILE_ID_KEY)
                val wbLink: String? = args.getString(WB_LINK_KEY)

                if (shareFileId.isNullOrEmpty()) {
                    return
                }

                val selectedItemsStr =
                    intent.getStringExtra("selectedItem")
                if (selectedItemsStr.isNullOrEmpty()) {
                    return
                }

                // Only a non-empty parsed list leads to sharing, so an unparseable selection is
                // dropped without notice.
                val selectedItemIds = SelectedItemsParser.parse(selectedItemsStr)
                if (selectedItemIds.size > 0) {
                    shareFilesToChat(selectedItemIds, shareFileId)
                }
            }

            130 -> {
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                // A missing intent or extra gives action 0, which applyFileAction ignores.
                val action = data?.getIntExtra(
                    "action",
                    0
                ) ?: 0

                val fileId = data?.getStringExtra("zoomFileWebId")
                applyFileAction(action, fileId)
            }
        }
    }

    /**
     * Closes the sort menu so it does not stay open once the screen is no longer in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        dismissSortDialog()
    }

    /**
     * Keys must match the ones read back in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("mUnshareReqId", unshareReqId)
        outState.putString("mShareReqId", shareReqId)
        outState.putString("mClickFileId", clickFileId)
    }

    /**
     * Only action 1 from the viewer changes the list. The file is dropped locally through
     * removeFile instead of reloading the whole list.
     */
    private fun applyFileAction(action: Int, fileId: String?) {
        if (fileId.isNullOrBlank()) {
            return
        }

        // action 1: the file was deleted in the viewer
        if (action == 1) {
            viewModel.removeFile(fileId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the same view model outlives view recreation, such as
        // rotation.
        viewModel = ViewModelProvider(this).get(MMSessionFilesViewModel::class.java)
        if (folder != null) {
            viewModel.setFolder(folder!!)
        }
        viewModel.setFileMode(fileMode)
        viewModel.setSessionId(sessionId)
        // The folder, mode and session id are passed before this first load. The true flag is used
        // here and for refresh and retry, while maybeLoadMore passes false.
        viewModel.loadFiles("onViewCreated", true)

        viewModel.getLoading().observe(viewLifecycleOwner) { isLoading ->
            setRefreshingState(isLoading)
        }
        viewModel.getIntegrationStatus().observe(viewLifecycleOwner) { storageType ->
            updateAuthType(storageType)
        }

        // repeatOnLifecycle stops collecting the sort flow while the view is below STARTED and
        // restarts it on return. The label and its accessibility text therefore always match the
        // latest sort type.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.sortType().collect { sortType ->
                    when (sortType) {
                        SearchContentResultSortType.MOST_RELEVANT -> {
                            sortByButton.text = getString(R.string.zm_lbl_search_sort_by_relevant_119637)
                            sortByButton.contentDescription = getString(R.string.zm_lbl_search_sort_by_relevant_acc_text_212356)
                        }
                        SearchContentResultSortType.NAME_A_TO_Z -> {
                            sortByButton.text = getString(R.string.zm_search_sort_by_alphabetical_212554)
                            sortByButton.contentDescription = getString(R.string.zm_search_sort_by_alphabetical_acc_button_212554)
                        }
                        SearchContentResultSortType.MOST_RECENTLY_ADDED -> {
                            sortByButton.text = getString(R.string.zm_search_sort_by_most_recently_added_212554)
                            sortByButton.contentDescription = getString(R.string.zm_search_sort_by_most_recently_added_acc_button_212554)
                        }
                    }.exhaustive
                }
            }
        }

        viewModel.getErrorMessage().observe(viewLifecycleOwner) { url ->
            updateAuthPanel(url)
        }
        viewModel.filterParams().observe(viewLifecycleOwner) { filter ->
            updateFilterButtonText(filter)
        }
        viewModel.getErrorType().observe(viewLifecycleOwner) { errorType ->
            showCommonError(errorType)
        }
        // Drives the list, the empty text, the error text and the refresh spinner through
        // onFilesStatusChanged.
        viewModel.files().observe(viewLifecycleOwner) { filesStatus ->
            onFilesStatusChanged(filesStatus)
        }
        viewModel.getRootFolder().observe(viewLifecycleOwner) { folder ->
            onFolderSelected(folder)
        }

        // The adapter is first assigned here, after the observers are registered. That is still in
        // time, because LiveData only delivers to an observer once the view lifecycle reaches
        // STARTED, which happens after onViewCreated returns.
        if (fileMode == 1) {
            setupRecyclerView(true)
        } else {
            setupRecyclerView(false)
        }
    }

    /**
     * A null value leaves the spinner as it is.
     */
    private fun setRefreshingState(isLoading: Boolean?) {
        if (isLoading != null) {
            swipeRefreshLayout.isRefreshing = isLoading
        }
    }

    /**
     * When no name resource exists for the storage type, the text still shows, with an empty name.
     */
    private fun updateAuthType(storageType: Int) {
        val storageNameRes = FileStorageUiUtils.getStorageNameRes(storageType)
        authTypeText = if (storageNameRes == null) "" else getString(storageNameRes)
        authTypeTextView.text = getString(R.string.zm_search_authenticate_to_view_212554, authTypeText)
    }

    /**
     * The panel is shown exactly when the view model holds a non-blank authentication URL.
     */
    private fun updateAuthPanel(url: String?) {
        val isHidden = url.isNullOrBlank()
        authenticateFileStorageLayout.isVisible = !isHidden
    }

    private fun updateFilterButtonText(params: MMSearchFilterParams) {
        filterButton.text = params.filtersCountText
    }

    /**
     * Error types with no message resource show no toast. The message includes the current storage
     * status.
     */
    private fun showCommonError(errorType: CommonErrorType) {
        val stringId = FileStorageUiUtils.getErrorMessageRes(errorType) ?: return
        ToastUtils.show(
            FileStorageUiUtils.getErrorMessage(requireContext(), stringId, viewModel.getIntegrationStatus().value),
            Toast.LENGTH_LONG,
            Gravity.CENTER
        )
    }

    /**
     * Integration links are passed through resolveRelativeUrl before opening. Other links open as
     * given. Null or blank links are ignored.
     */
    private fun openZoomFileIntegration(url: String?, isIntegrationType: Boolean = false) {
        if (url.isNullOrBlank()) {
            return
        }
        val realLink = if (isIntegrationType) {
            viewModel.resolveRelativeUrl(url)
        } else {
            url
        }
        ZmBrowserHelper.openUrl(activity, realLink)
    }

    /**
     * Builds the long-press menu with only the actions this file allows. The ids 1, 5 and 6 must
     * match the cases in handleFileAction.
     */
    private fun buildFileMenu(file: MMZoomFile) {
        if (context == null) {
            return
        }
        // A pending file that is still transferring gets no menu.
        if (file.isPending) {
            if (PendingFileTracker.getInstance().isTransferring(file.reqId)) {
                return
            }
        }

        val fileContentMgr = ZmChatHelper.getFileContentMgr() ?: return
        val zoomMessenger = ZoomMessengerHelper.getZoomMessenger() ?: return
        val myself: ZoomBuddy = zoomMessenger.getMyself() ?: return
        // The native file object is looked up only to confirm the file exists and is released
        // right away. Every field used after this comes from the passed MMZoomFile.
        val zoomFile = fileContentMgr.getFileWithWebFileID(file.webID) ?: return
        fileContentMgr.destroyFileObject(zoomFile)
        // When file actions are turned off, no menu appears, even though the checks above passed.
        if (ZmChatHelper.isFileActionsDisabled()) {
            return
        }

        val adapter: ZMMenuAdapter<FileMenuItem> =
            ZMMenuAdapter(context, false)
        val items: ArrayList<FileMenuItem> = ArrayList()
        if (file.webID?.isNotEmpty() == true) {
            val shareItem = FileMenuItem(
                getString(R.string.zm_btn_share),
                5
            )
            shareItem.webFileId = file.webID
            items.add(shareItem)
        }
        // Delete is offered only to the file's owner, and only when fileStorageSource is 0, the
        // same value onFileClick treats as not third-party.
        if (file.webID?.isNotEmpty() == true
            && StringUtils.isSameString(
                myself.jid,
                file.ownerJid
            ) && file.fileStorageSource == 0
        ) {
            val ownerItem = FileMenuItem(
                getString(R.string.zm_btn_delete),
                1
            )
            ownerItem.webFileId = file.webID
            items.add(ownerItem)
        }

        if (file.isWhiteboardPreview) {
            val copyLinkItem = FileMenuItem(
                getString(R.string.zm_mm_copy_link_68764),
                6
            )
            items.add(copyLinkItem)
        }

        // With no allowed action, no empty dialog is shown.
        if (items.size == 0) {
            return
        }
        adapter.addAll(items)

        val context = context
        if (context != null) {
            val contextMenu: ZmAlertDialog =
                ZmAlertDialog.Builder(context)
                    .setAdapter(adapter) { _: DialogInterface?, which: Int ->
                        val action = adapter.getItem(which).action
                        handleFileAction(action, file)
                    }.create()
            contextMenu.show()
        }
    }


    /**
     * The first entry depends on the view model: alphabetical when that sort is enabled, relevance
     * otherwise. Most recently added is always offered. The entry for the current sort type is
     * marked as selected.
     */
    private fun showSortMenu(sortType: SearchContentResultSortType?) {
        if (context == null) {
            return
        }
        sortType ?: return
        val context = context
        if (context != null) {
            val menuAdapter: ContextMenuAdapter<ContextMenuItem> =
                ContextMenuAdapter(context)
            val items: ArrayList<ContextMenuItem> = ArrayList()
            val isAlphabeticalSortEnabled = viewModel.isAlphabeticalSortEnabled()
            // Each entry's action is the enum ordinal. applySortOption uses it as an index into
            // values(), so the two stay in step.
            if (isAlphabeticalSortEnabled) {
                items.add(
                    ContextMenuItem(
                        getString(R.string.zm_search_sort_by_alphabetical_212554), SearchContentResultSortType.NAME_A_TO_Z.ordinal,
                        (sortType == SearchContentResultSortType.NAME_A_TO_Z),
                        getString(R.string.zm_msg_selected_292937)
                    )
                )
            } else {
                items.add(
                    ContextMenuItem(
                        getString(R.string.zm_lbl_search_sort_by_relevant_119637), SearchContentResultSortType.MOST_RELEVANT.ordinal,
                        (sortType == SearchContentResultSortType.MOST_RELEVANT),
                        getString(R.string.zm_msg_selected_292937)
                    )
                )
            }
            items.add(
                    ContextMenuItem(
                        getString(R.string.zm_search_sort_by_most_recently_added_212554), SearchContentResultSortType.MOST_RECENTLY_ADDED.ordinal,
                        (sortType == SearchContentResultSortType.MOST_RECENTLY_ADDED),
                        getString(R.string.zm_msg_selected_292937)
                    )
            )
            menuAdapter.addAll(items)
            // Any menu that is already open is closed before the new one replaces it in
            // sortDialog.
            dismissSortDialog()

            sortDialog =
                ContextMenuDialogBuilder.create(context)
                    .setHeaderView(
                        MenuHeaderViewFactory.create(
                            context,
                            null,
                            getString(R.string.zm_lbl_sort_by_119637)
                        )
                    )
                    .setMenuAdapter(menuAdapter, SortMenuListener(menuAdapter))
                    .build()
            // If the fragment has no activity, the menu is built but not shown.
            getActivity()?.supportFragmentManager?.let { sortDialog?.show(it) }
        }
    }

    /**
     * The action is an ordinal, so values()[action] gives the enum back. For example, if
     * NAME_A_TO_Z has ordinal 2, an action of 2 yields NAME_A_TO_Z, which is then passed to
     * setSortType.
     */
    private fun applySortOption(item: ContextMenuItem) {
        val sortType = SearchContentResultSortType.values()[item.getAction()]
        val selectedSortType = when (sortType) {
            SearchContentResultSortType.MOST_RECENTLY_ADDED -> SearchContentResultSortType.MOST_RECENTLY_ADDED
            SearchContentResultSortType.MOST_RELEVANT -> SearchContentResultSortType.MOST_RELEVANT
            SearchContentResultSortType.NAME_A_TO_Z -> SearchContentResultSortType.NAME_A_TO_Z
        }.exhaustive
        viewModel.setSortType(selectedSortType)
    }

    // menu actions: 1 delete, 5 share, 6 copy whiteboard link
    private fun handleFileAction(actionId: Int, file: MMZoomFile) {
        when (actionId) {
            1 -> showDeleteConfirm(file.webID)
            5 -> shareFile(file)
            6 -> copyWhiteboardLink(file)
            else -> {}
        }.exhaustive
    }

    /**
     * All three states update the spinner and the two message views. Data is pushed to the adapter
     * only when present, so a null list keeps what the adapter already shows.
     */
    private fun onFilesStatusChanged(filesStatus: LoadResult<List<MMZoomFile>?>) {
        when (filesStatus.status()) {
            Status.LOADING -> {
                swipeRefreshLayout.isRefreshing = true
                val value = filesStatus.data()
                if (value != null) {
                    adapter.setData(value)
                }

                loadingErrorView.isVisible = false

                // Even while loading, a null or empty list shows the empty text. Partial data that
                // arrives during loading hides it.
                val noResult = value == null || value.isEmpty()
                if (noResult) {
                    emptyView.visibility = View.VISIBLE
                } else {
                    emptyView.visibility = View.GONE
                }
            }

            Status.SUCCESS -> {
                swipeRefreshLayout.isRefreshing = false
                val value = filesStatus.data()
                if (value != null) {
                    adapter.setData(value)
                }
                val noResult = value == null || value.isEmpty()
                if (noResult) {
                    emptyView.visibility = View.VISIBLE
                } else {
                    emptyView.visibility = View.GONE
                }
                loadingErrorView.isVisible = false
            }

            // The error state shows a toast, reveals the tappable retry text and hides the empty
            // text. It does not touch the adapter's current items.
            Status.ERROR -> {
                swipeRefreshLayout.isRefreshing = false
                ToastUtils.show(
                    getString(R.string.zm_msg_error_message_unknown_error_212554),
                    Toast.LENGTH_LONG,
                    Gravity.CENTER
                )
                loadingErrorView.isVisible = true
                emptyView.isVisible = false
            }
        }.exhaustive
    }

    /**
     * Reacts to the root folder published by the view model. A screen opened without a folder
     * adopts that folder's id. Otherwise a root flagged as a normal search without third-party
     * storage clears the folder id.
     */
    private fun onFolderSelected(folder: ZmFolder?) {
        folder ?: return

        if (!folder.id.isBlank() && this.folder == null) {
            viewModel.setFolderId(folder.id)
            return
        }

        if (folder.isZoomNormalSearchWithout3rdPartyFileIntegration == true) {
            viewModel.setFolderId(null)
        }
    }

    /**
     * The grid uses GridLayoutManager with a span lookup, and everything else uses a plain
     * vertical list.
     */
    private fun createLayoutManager(isGrid: Boolean = false): RecyclerView.LayoutManager {
        return if (isGrid) {
            // The span count comes from a resource, so it can differ between device
            // configurations.
            val spanCount = resources.getInteger(R.integer.zm_content_max_images_each_line)
            val layoutManager = GridLayoutManager(context, spanCount)
            layoutManager.spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    // view type 1 takes a single cell, every other row spans the whole line
                    override fun getSpanSize(position: Int): Int {
                        return if (adapter.getItemViewType(position) != 1) {
                            spanCount
                        } else {
                            1
                        }
                    }
                }
            layoutManager
        } else {
            LinearLayoutManager(context)
        }
    }

    /**
     * Requests the next page once the last item is visible and the list holds more items than fit
     * on screen. For example, with 20 items, 8 children and the last visible position at 19, the
     * test is 19 >= 19 and 20 > 8, so it loads. With 5 items that all fit, it does not.
     */
    fun maybeLoadMore(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager ?: return
        var lastVisibleItemPosition: Int

        when (layoutManager) {
            is GridLayoutManager -> {
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                val spanCount = layoutManager.spanCount
                val positions = IntArray(spanCount)
                layoutManager.findLastVisibleItemPositions(positions)
                Arrays.sort(positions)
                // Each span reports its own last position. After sorting, the largest one is used.
                // For example, spans returning 14, 12 and 13 give 14.
                lastVisibleItemPosition = positions[spanCount - 1]
            }
            else -> {
                // Any manager that is neither grid nor staggered is cast to LinearLayoutManager.
                // The ones set by createLayoutManager always pass.
                lastVisibleItemPosition =
                    (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
        }

        // childCount > 0 skips lists that have not been laid out yet. itemCount > childCount stops
        // paging when everything already fits on screen.
        if (layoutManager.childCount > 0
            && lastVisibleItemPosition >= layoutManager.itemCount - 1
            && layoutManager.itemCount > layoutManager.childCount) {
            viewModel.loadFiles("reach end load more", false)
        }
    }

    /**
     * Can run more than once, from onViewCreated and after new filters are applied. Each run
     * builds a new adapter and layout manager.
     */
    private fun setupRecyclerView(isGrid: Boolean = false) {
        val messageId = viewModel.messageId() ?: ""
        // The view model's message id, or an empty string when it has none, is given to the
        // adapter together with the layout choice and the click listener.
        adapter = SessionFilesAdapter(messageId, isGrid, FileListListener())
        val layoutManager = createLayoutManager(isGrid)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        if (isGrid) {
            // Removing before adding keeps at most one spacing decoration on the list. The list
            // layout only removes it.
            recyclerView.removeItemDecoration(spacingDecoration)
            recyclerView.addItemDecoration(spacingDecoration)
        } else {
            recyclerView.removeItemDecoration(spacingDecoration)
        }
        // Removing first keeps one scroll listener, however many times the list is rebuilt.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * Explains timed chat. The learn-more button opens the learn-more URL in a viewing activity,
     * and OK only closes the dialog.
     */
    class TimedChatDialogFragment : BaseDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val dlg = ZmAlertDialog.Builder(requireActivity())
                .setMessage(R.string.zm_mm_msg_timed_chat3_33479)
                .setPositiveButton(R.string.zm_mm_msg_timed_chat_ok_33479) { _, _ -> }
                .setNegativeButton(R.string.zm_mm_msg_timed_chat_learn_more_33479) { _, _ ->
                    val uri = Uri.parse(getString(R.string.zm_zoom_learn_more))
                    val learnMoreIntent = Intent(Intent.ACTION_VIEW, uri)
                    activity?.let { ActivityStarter.startActivity(it, learnMoreIntent) }
                }.create()
            // Only the two buttons close the dialog, since taps outside it are ignored.
            dlg.setCanceledOnTouchOutside(false);
            return dlg
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
        }
    }

    /**
     * Back and close both end the screen the same way.
     */
    private fun onBackClicked() {
        finishFragment(true)
    }
    
    private fun onCloseClicked() {
        finishFragment(true)
    }

    /**
     * A full reload, like pull-to-refresh.
     */
    private fun onLoadingErrorClicked() {
        viewModel.loadFiles("on error loading click", true)
    }

    private fun onSearchClicked() {
        openSearch()
    }

    /**
     * Opens the sort menu for the current sort type. A null value shows no menu.
     */
    private fun onSortByClicked() {
        val sortType = viewModel.sortType().value
        showSortMenu(sortType)
    }

    private fun onFilterClicked() {
        openFilterDialog()
    }

    private fun onAuthStorageClicked() {
        openFileStorageAuth()
    }

    /**
     * Called by the swipe-refresh gesture.
     */
    private fun onRefresh() {
        viewModel.loadFiles("on refresh", true)
    }

    /**
     * Empty ids and files that FileAccessChecker will not open are ignored. Opening is only logged
     * when the viewer starts.
     */
    private fun openFileViewer(fileWebId: String) {
        if (fileWebId.isEmpty()) {
            return
        }

        if (!FileAccessChecker.canOpen(activity, fileWebId)) {
            return
        }

        // Request code 130 returns the viewer's result, such as a deletion, to onActivityResult.
        MMContentFileViewerFragment.showFileViewer(
            this,
            sessionId,
            "",
            "",
            0L,
            fileWebId,
            130
        )
        trackOpenContent()
    }

    private fun onWhiteboardPreviewOpened() {
        trackWhiteboardPreview()
    }

    /**
     * Applies the sort entry the user tapped. A null item at that index is skipped.
     */
    inner class SortMenuListener internal constructor(private val menuAdapter: ContextMenuAdapter<ContextMenuItem>) :
        OnContextMenuClickListener {
        override fun onContextMenuClick(view: View, which: Int) {
            val item = menuAdapter.getItem(which)
            if (item != null) {
                applySortOption(item)
            }
        }

    }

    /**
     * Receives the list's clicks and routes each kind of item to its handler.
     */
    private inner class FileListListener : SessionFilesAdapter.OnItemListener {
        override fun onFileLongClick(zoomFile: MMZoomFile): Boolean {
            buildFileMenu(zoomFile)
            // Returning true marks the long press as handled.
            return true
        }

        /**
         * Checks run in order: third-party storage first, then file type 7, then whiteboard
         * previews, and finally the built-in viewer. Files in third-party storage open directly
         * when no authentication URL is pending. Otherwise the user is asked to authenticate
         * first.
         */
        override fun onFileClick(zoomFile: MMZoomFile) {
            if (zoomFile.fileStorageSource != 0) {
                val authLink = viewModel.getErrorMessage().value
                if (authLink.isNullOrBlank()) {
                    openZoomFileIntegration(zoomFile.locationLink, true)
                    return
                }

                // When no status has been published yet, storage type 1 is used to look up the
                // name shown in the dialog.
                val storageType = viewModel.getIntegrationStatus().value ?: 1
                val storageNameRes = FileStorageUiUtils.getStorageNameRes(storageType)
                val storageName = if (storageNameRes != null) getString(storageNameRes) else ""

                val authenticateAlert = ZmAlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.zm_You_need_to_authenticate_to_212554, storageName))
                    .setMessage(getString(R.string.zm_authenticate_to_212554, storageName))
                    .setNegativeButton(R.string.zm_btn_cancel_160917, null)
                    .setPositiveButton(R.string.zm_search_authenticate_212554) { _, _ ->
                        openZoomFileIntegration(zoomFile.locationLink, true)
                    }.create()
                authenticateAlert.show()
                // The button is looked up after show(), since it may not exist earlier.
                authenticateAlert.getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
                    contentDescription = getString(R.string.zm_search_authenticate_link_212554)
                }
            } else if (zoomFile.fileType == 7) {
                // This link opens without resolveRelativeUrl, since the integration flag is left
                // false.
                openZoomFileIntegration(zoomFile.fileIntegrationUrl)
            } else if (zoomFile.isWhiteboardPreview) {
                // Whiteboard previews open through WhiteboardOpener and are logged. They never go
                // to the file viewer.
                WhiteboardOpener.open(context, zoomFile.whiteboardLink)
                onWhiteboardPreviewOpened()
            } else {
                // All other files open in the file viewer, by web id.
                openFileViewer(zoomFile.webID)
            }
        }
        
        override fun onFolderClick(folder: ZmFolder) {
            // Opens a new instance of this screen for the folder, with mode 0 and request code 0,
            // on top of the current one.
            launch(this@MMSessionFilesFragment, sessionId, 0, 0, folder)
        }

        /**
         * Folder long presses are consumed without showing a menu.
         */
        override fun onFolderLongClick(folder: ZmFolder): Boolean {
            return true
        }

        override fun onTimedChatInfoClick() {
            // If no fragment manager is available, the dialog is not shown.
            val fragment = TimedChatDialogFragment()
            fragment.show(
                getFragmentManagerByType(1) ?: return,
                "TimedChatFragment"
            )
        }
    }
}
