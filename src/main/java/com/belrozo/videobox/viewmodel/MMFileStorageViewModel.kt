/*
 * Holds the state for browsing a session's files through an embedded file integration: the root
 * folder, error type, error message, loading flag and provider integration status, all exposed as
 * LiveData. A caller sets the session id and then calls the suspend
 * checkSharePointChannelAndUpdateNode. For sessions that FileStorageChecker recognizes, this loads
 * the root node from the repository cache and falls back to the network; for other sessions it
 * posts an empty root folder. Network responses pass through processSharepointResponse, which maps
 * the return code and oauth link onto errorType and errorMessage. An auth callback registered in
 * init clears errorMessage after a successful authorization, and onCleared removes it.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback
import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.repository.EmbeddedFileIntegrationRepository
import kotlinx.coroutines.flow.MutableStateFlow
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.FileStorageChecker

open class MMFileStorageViewModel : ViewModel() {
    companion object {
        private const val TAG = "MMFileStorageViewModel"

        /**
         * fromErrorCode scans the values linearly and falls back to UNKNOWN_ERROR for any code not
         * listed, so 4044 maps to RESOURCE_NOT_EXIST while 404 maps to UNKNOWN_ERROR.
         */
        enum class CommonErrorType(val errorCode: Int) {
            NO_NETWORK(-50),            // no network
            DELETE_ERROR(-25),          // delete error
            NO_ERROR(0),
            UNKNOWN_ERROR(-1),       // unknown error
            NO_PERMISSION(4011),         // no permission
            APP_DISABLED_BY_ADMIN(4038),         // This app is disabled by admin
            APP_DISABLED_BY_ZOOM(4039),         // This app is disabled by ZOOM
            APP_NOT_FOUND(4041),   // app not found
            RESOURCE_NOT_EXIST(4044),  // resource does not exist
            RESOURCE_CONFLICTS(4091),  // resource conflicts
            SYSTEM_BUSY(10011),  // system busy
            FILE_INTEGRATION_ERROR_NEED_OAUTH(40300),       // need oAuth
            FILE_INTEGRATION_ERROR_FILE_NOT_FOUND(30003),           // file not found
            FILE_INTEGRATION_ERROR_NAME_EXISTED(30004),           // file name already exist
            FILE_INTEGRATION_ERROR_RESOURCE_NOT_READY(30005),       // resource not ready
            FILE_INTEGRATION_ERROR_FILE_IS_OPENING(30006);                         // file is opening

            companion object {
                fun fromErrorCode(code: Int): CommonErrorType {
                    return values().find { it.errorCode == code } ?: UNKNOWN_ERROR
                }
            }
        }
    }

    private val repository = EmbeddedFileIntegrationRepository()
    private val sharePointChecker = FileStorageChecker()

    /**
     * Each repository call and the channel check read this value when they run, so setSessionId
     * has to come before checkSharePointChannelAndUpdateNode.
     */
    private val sessionIdFlow = MutableStateFlow<String>("")
    private val rootFolder: MutableLiveData<ZmFolder> = MutableLiveData<ZmFolder>()
    private val errorType: MutableLiveData<CommonErrorType> =
        MutableLiveData<CommonErrorType>().apply { value = CommonErrorType.NO_ERROR }
    private val errorMessage: MutableLiveData<String> = MutableLiveData<String>()
    private val loading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * Starts at 0 and is replaced in init with the status the repository reports.
     */
    private val integrationStatus: MutableLiveData<Int> =
        MutableLiveData<Int>().apply { value = 0 }

    private val authListener = object : EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener(){
        // Only a successful result clears the message; a failed or null result leaves any earlier
        // message, including a resolved oauth link, in place.
        override fun onAuthResult(authResult: PTAppProtos.FileStorageAuthResult?) {
            authResult?.let {
                if (it.result) {
                    errorMessage.postValue(null)
                }
            }
        }

    }
    init {
        //add the fi_auth listener, which will help to clean the errorMessage upon auth success
        EmbeddedFileIntegrationUICallback.getInstance().addListener(authListener)
        // Uses setValue rather than postValue, and LiveData requires setValue on the main thread,
        // so the ViewModel must be constructed there.
        integrationStatus.value = repository.getProviderIntegrationStatus()
    }


    /**
     * Posts loading as true before the lookup and false after it. A cache hit posts a folder for
     * the cached root node id and leaves the error state unchanged. On a miss, the network
     * response first updates the error state; the code then posts the real root when retCode is 0,
     * and otherwise an empty folder marked isRootFolder. An exception also posts that empty root
     * folder.
     */
    private suspend fun getRootNodeInfoHelper() {
        //fetch cache first
        loading.postValue(true)
        repository.getRootNodeInfoFromCache(sessionIdFlow.value)?.let { nodeCache ->
            ZMLog.d(TAG, "MMFileStorageViewModel we have successful cache data ${nodeCache.rootNodeId}")
            rootFolder.postValue(ZmFolder(nodeCache.rootNodeId))
        } ?: run {
            ZMLog.d(TAG, "getRootNodeInfoFromCache no result, trying network")
            //trigger network when no cache available
            try {
                val resp = repository.getRootNodeInfoFromNetwork(sessionIdFlow.value)
                processSharepointResponse(
                    resp.baseResult.reqId,
                    resp.baseResult.retCode.toInt(),
                    resp.baseResult.errorMessage,
                    resp.baseResult.oauthLink,
                    resp.rootNodeInfo.rootNodeId
                )
                ZMLog.d(TAG, "getRootNodeInfoFromNetwork resp.baseResult.retCode is ${resp.baseResult.retCode}")
                // This check does not look at the node id, so retCode 0 with a blank rootNodeId
                // sets errorType to UNKNOWN_ERROR above and still posts a folder with that blank
                // id.
                if (resp.baseResult.retCode == 0L) {

                    rootFolder.postValue(
                        ZmFolder(
                            resp.rootNodeInfo.rootNodeId
                        )
                    )
                } else {
                    rootFolder.postValue(
                        ZmFolder(
                            "", isRootFolder = true
                        )
                    )
                }
            } catch (e: Exception) {
                ZMLog.e(TAG, "MMFileStorageViewModel $e")
                rootFolder.postValue(
                    ZmFolder(resourceId = "", isRootFolder = true)
                )
            }
        }
        loading.postValue(false)
    }

    /**
     * Sessions that isSharePointChannel rejects, including a blank session id, skip the root
     * lookup and get an empty root folder at once.
     */
    suspend fun checkSharePointChannelAndUpdateNode() {
        if (isSharePointChannel(sessionIdFlow.value)) {
            ZMLog.d(TAG, "checkIsSharePointChannelThenUpdateNode return true, is 3rdFileStorage")
            getRootNodeInfoHelper()
        } else {
            ZMLog.d(
                TAG,
                "checkIsSharePointChannelThenUpdateNode return false, not sharepoint, can skip root info and start search"
            )
            rootFolder.postValue(
                ZmFolder(resourceId = "", isRootFolder = true)
            )
        }
    }

    fun getRepository(): EmbeddedFileIntegrationRepository {
        return repository
    }

    /**
     * Resolves a relative url through the repository, empty when blank
     */
    fun resolveRelativeUrl(relativeUrl: String): String {
        // A blank input returns an empty string without calling the repository, and a null from
        // buildFullUrl also becomes an empty string.
        if (relativeUrl.isBlank()) {
            return ""
        }
        return repository.buildFullUrl(relativeUrl) ?: ""
    }

    /**
     * Success needs retCode 0 and no oauth link, and then a non-blank nodeId unless
     * allowEmptyNodeId is set; a blank nodeId changes only errorType. Otherwise the error branch
     * runs: retCode 40300 with a blank link gives a null message and
     * FILE_INTEGRATION_ERROR_NEED_OAUTH, while retCode 0 with a link gives the resolved link as
     * the message and NO_ERROR.
     */
    fun processSharepointResponse(
        reqId: String,
        retCode: Int,
        errMsg: String?,
        oauthLink: String?,
        nodeId: String?,
        allowEmptyNodeId: Boolean = false
    ) {
        ZMLog.d(TAG, "$reqId processSharepointResponse $retCode errMsg: $errMsg")
        //do sanity check on the response
        if (retCode == 0 && oauthLink.isNullOrBlank()) {
            if (allowEmptyNodeId || !nodeId.isNullOrBlank()) {
                errorMessage.postValue(null)
                errorType.postValue(CommonErrorType.NO_ERROR)
            } else {
                //the nodeId is empty
                ZMLog.d(TAG, "$reqId nodeId null/empty")
                errorType.postValue(CommonErrorType.UNKNOWN_ERROR)
            }
        } else {
            // error code or oauth link returned
            errorMessage.postValue(if (oauthLink.isNullOrBlank()) null else resolveRelativeUrl(oauthLink))
            //set error type
            errorType.postValue(CommonErrorType.fromErrorCode(retCode))
        }
    }

    fun isSharePointChannel(sessionId: String?): Boolean {
        // Null or blank ids return false without asking the checker.
        if (sessionId.isNullOrBlank()) {
            return false
        }
        return sharePointChecker.isFileStorageSession(sessionId)
    }

    fun getErrorType(): LiveData<CommonErrorType> {
        return errorType
    }

    fun getIntegrationStatus(): LiveData<Int> {
        return integrationStatus
    }

    /**
     * Only stores the id; no load starts until checkSharePointChannelAndUpdateNode is called.
     */
    open fun setSessionId(sessionId: String) {
        sessionIdFlow.value = sessionId
    }

//     Get the error type of the data
    fun getErrorTypeData(): MutableLiveData<CommonErrorType> {
        return errorType
    }

    //     Get the root folder data
    fun getRootFolderData(): MutableLiveData<ZmFolder> {
        return rootFolder
    }

    fun getErrorMessageData(): MutableLiveData<String> {
        return errorMessage
    }

    //    Get the root folder as a LiveData instance
    fun getRootFolder(): LiveData<ZmFolder> {
        return rootFolder
    }

    fun getErrorMessage(): LiveData<String> {
        return errorMessage
    }

    /**
     * Writing to the returned flow has the same effect as calling setSessionId in this class.
     */
    fun getSessionIdFlow(): MutableStateFlow<String> {
        return sessionIdFlow
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    override fun onCleared() {
        //remove the auth listener
        EmbeddedFileIntegrationUICallback.getInstance().removeListener(authListener)
        super.onCleared()
    }

    /** The session's files live in a linked third-party storage. */
    fun isThirdPartyStorage(sessionId: String?): Boolean {
        // Asks the messenger for the session's storage type; a missing messenger counts as 0, and
        // any nonzero type counts as third-party storage.
        return (us.zoom.proguard.ZoomMessengerHelper.getZoomMessenger()?.groupFileStorageType(sessionId) ?: 0) != 0
    }
}
