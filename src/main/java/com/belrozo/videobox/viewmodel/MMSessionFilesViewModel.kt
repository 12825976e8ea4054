/*
 * Keeps a chat's file list as LiveData for the screen. Pages come from the engine's file content
 * manager, or from the repository's folder listing when a folder id is set. setSessionId starts
 * the linked-storage check, and nothing loads until setFolder or setFolderId marks the folder
 * known. setFolderId, a sort change and a filter change each reload from the first page. An engine
 * page is appended, with its offset counted from the rows already shown, while a folder listing
 * always replaces the list and never has more. A failure keeps the shown rows and marks the result
 * an error.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.MMFileContentMgr
import com.belrozo.videobox.ptapp.SearchContentResultSortType
import com.belrozo.videobox.ptapp.ZoomFile
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel.Companion.CommonErrorType
import com.belrozo.videobox.view.mm.MMSearchFilterParams
import com.belrozo.videobox.view.mm.MMZoomFile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.LoadResult
import us.zoom.proguard.ZmChatHelper

/**
 * The files, images or whiteboards (fileMode 0, 1, 2) of a chat, a page at a time from the engine's
 * file content manager, in the chosen order and filtered by type; or, for a chat whose files live
 * in a linked storage, the files and folders of one of its folders. Nothing loads until the folder
 * is known: the screen's own folder, or the root folder that the storage check answers (a root
 * without an id means the engine's own files).
 */
class MMSessionFilesViewModel : MMFileStorageViewModel() {
    companion object {
        private const val TAG = "MMSessionFilesViewModel"
        /**
         * Rows per engine page; each next page starts at the count already shown, for example at
         * 30 and then at 60.
         */
        const val PAGE_SIZE = 30
    }

    private var sessionId = ""
    private var fileMode = 0
    private var folderId: String? = null
    /**
     * Needed because a null folderId alone can't tell the engine's own files apart from a folder
     * not known yet.
     */
    private var folderKnown = false
    /**
     * hasMore comes from the last engine page. loadingPage is set only while a folder listing
     * runs, since that listing runs asynchronously.
     */
    private var hasMore = false
    private var loadingPage = false
    private val files = MutableLiveData<LoadResult<List<MMZoomFile>?>>()
    private val sortType = MutableStateFlow(SearchContentResultSortType.MOST_RECENTLY_ADDED)
    private val filterParams = MutableLiveData(MMSearchFilterParams())
    /** The message whose file the screen shows selected; a chat's info screen opens it for no message. */
    private var messageId: String? = null

    /** Also asks whether the chat's files live in a linked storage, whose answer names the folder. */
    override fun setSessionId(sessionId: String) {
        super.setSessionId(sessionId)
        this.sessionId = sessionId
        // The check runs in the view model's scope and is cancelled when the view model is
        // cleared.
        viewModelScope.launch { checkSharePointChannelAndUpdateNode() }
    }

    fun setFolder(folder: ZmFolder) {
        // Unlike setFolderId, this loads nothing; a later loadFiles call does.
        folderId = folder.id
        folderKnown = true
    }

    fun setFileMode(fileMode: Int) {
        this.fileMode = fileMode
    }

    /** The folder to list (null: the engine's own files), then its first page. */
    fun setFolderId(folderId: String?) {
        this.folderId = folderId
        folderKnown = true
        loadFiles("folder set", true)
    }

    fun files(): LiveData<LoadResult<List<MMZoomFile>?>> = files

    /**
     * Exposed read-only, so only setSortType changes the order and triggers a reload.
     */
    fun sortType(): StateFlow<SearchContentResultSortType> = sortType

    fun setSortType(sortType: SearchContentResultSortType) {
        this.sortType.value = sortType
        loadFiles("sort changed", true)
    }

    /** The engine orders its own files by name; a storage's folder comes in the storage's order. */
    fun isAlphabeticalSortEnabled(): Boolean = folderId == null

    fun filterParams(): LiveData<MMSearchFilterParams> = filterParams

    fun applyFilterParams(params: MMSearchFilterParams) {
        filterParams.value = params
        loadFiles("filter changed", true)
    }

    fun messageId(): String? = messageId

    /** The first page (refresh) or the next one; a next page only when there is one and none is loading. */
    fun loadFiles(reason: String, refresh: Boolean) {
        // Every files.value write uses setValue, which requires the main thread, so loadFiles must
        // be called there.
        ZMLog.d(TAG, "loadFiles $reason refresh=$refresh")
        // A refresh always proceeds once folder and session are known; a next page also needs
        // hasMore and no listing running. For example, after a page with hasMore false, loadFiles
        // with refresh false returns at once.
        if (!folderKnown || sessionId.isEmpty() || (!refresh && (!hasMore || loadingPage))) {
            return
        }
        // The rows already shown stay visible while loading and after an error.
        val shown = files.value?.data() ?: emptyList()
        files.value = LoadResult.loading(shown)
        val folder = folderId
        if (folder != null) {
            loadFolder(folder, shown)
            return
        }
        val mgr = ZmChatHelper.getFileContentMgr()
        if (mgr == null) {
            files.value = LoadResult.error(shown)
            return
        }
        // A refresh starts at 0; a next page starts after the rows shown, so with 30 shown it asks
        // for rows from 30 on.
        val offset = if (refresh) 0 else shown.size
        // The page comes back from this call itself, which is why this path never sets
        // loadingPage.
        val page = mgr.querySessionFiles(sessionId, queryKind(), offset, PAGE_SIZE, sortType.value)
        if (page.result != MMFileContentMgr.RESULT_OK) {
            files.value = LoadResult.error(shown)
            return
        }
        val loaded = page.files.map { MMZoomFile.fromZoomFile(it) }
        hasMore = page.hasMore
        // A refresh replaces the list; a next page is appended to it.
        files.value = LoadResult.success(if (refresh) loaded else shown + loaded)
    }

    private fun loadFolder(folder: String, shown: List<MMZoomFile>) {
        loadingPage = true
        viewModelScope.launch {
            val resp = getRepository().listFolder(sessionId, folder)
            val base = resp.baseResult
            // The response goes to the base class first, with the folder and a true flag, whatever
            // its outcome.
            processSharepointResponse(base.reqId, base.retCode.toInt(), base.errorMessage, base.oauthLink, folder, true)
            // A listing arrives whole, so no next page follows it.
            hasMore = false
            loadingPage = false
            // Success needs retCode 0 and no OAuth link; a non-blank link also counts as failure
            // and keeps the shown rows as an error.
            files.value = if (base.retCode == 0L && base.oauthLink.isNullOrBlank()) {
                LoadResult.success(resp.nodesList.map { MMZoomFile.fromStorageNode(it) })
            } else {
                LoadResult.error(shown)
            }
        }
    }

    /** The filter's type, else the screen's mode: the engine's file kind to ask for. */
    private fun queryKind(): Int = when (filterParams.value?.fileType) {
        1 -> ZoomFile.KIND_FILES_ONLY
        2 -> ZoomFile.KIND_IMAGE
        3 -> ZoomFile.KIND_WHITEBOARD
        else -> fileMode
    }

    /** Deletes my file in the engine, then takes it out of the list; a failure posts DELETE_ERROR. */
    fun deleteFile(webId: String) {
        val mgr = ZmChatHelper.getFileContentMgr()
        // A missing manager counts as a failed delete.
        if (mgr != null && mgr.deleteFile(sessionId, webId) == MMFileContentMgr.RESULT_OK) {
            removeFile(webId)
        } else {
            // postValue can be called from any thread; the screen receives the error on the main
            // thread.
            getErrorTypeData().postValue(CommonErrorType.DELETE_ERROR)
        }
    }

    /** Takes the file out of the list shown (it is gone from the engine). */
    fun removeFile(webId: String) {
        // With nothing loaded yet there is nothing to remove. Otherwise the list becomes a
        // success, even if it was an error before.
        val shown = files.value?.data() ?: return
        // Drops every entry with that web id, so duplicates go too.
        files.value = LoadResult.success(shown.filter { it.webID != webId })
    }
}
