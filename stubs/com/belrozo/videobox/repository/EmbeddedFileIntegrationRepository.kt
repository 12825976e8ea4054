/*
 * Stand-in for the client's repository of linked third-party file storages (it only talks to the
 * storages' server): it answers from the storage state that the engine stand-in holds
 * (ZoomMessenger's linkFileStorage, addStorageFile, addStorageNode, authorizeFileStorage).
 */
package com.belrozo.videobox.repository

import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.ptapp.ZmPTApp
import java.util.UUID

class EmbeddedFileIntegrationRepository {
    private val messenger get() = ZmPTApp.getInstance().zoomMessenger

    /** 1 when the account has a storage provider linked, else 0. */
    fun getProviderIntegrationStatus(): Int = if (messenger.hasLinkedFileStorage()) 1 else 0

    /** The root the storage answered for the session before, if it did. */
    fun getRootNodeInfoFromCache(sessionId: String): PTAppProtos.FileStorageRootNodeInfo? =
        messenger.getCachedStorageRoot(sessionId)?.let {
            PTAppProtos.FileStorageRootNodeInfo.newBuilder().setRootNodeId(it).build()
        }

    /** Asks the storage for the session's root folder; a storage not signed in to answers its OAuth link. */
    suspend fun getRootNodeInfoFromNetwork(sessionId: String): PTAppProtos.FileStorageGetRootNodeInfoResult {
        val base = PTAppProtos.FileStorageBaseResult.newBuilder().setReqId(UUID.randomUUID().toString())
        val root = PTAppProtos.FileStorageRootNodeInfo.newBuilder()
        val rootNodeId = messenger.getStorageRoot(sessionId)
        when {
            rootNodeId == null -> base.setRetCode(RESOURCE_NOT_EXIST)
            !messenger.isFileStorageAuthorized(sessionId) ->
                base.setRetCode(NEED_OAUTH).setOauthLink("/oauth/authorize?session=$sessionId")
            else -> {
                base.setRetCode(0)
                root.setRootNodeId(rootNodeId)
                messenger.cacheStorageRoot(sessionId, rootNodeId)
            }
        }
        return PTAppProtos.FileStorageGetRootNodeInfoResult.newBuilder()
            .setBaseResult(base).setRootNodeInfo(root).build()
    }

    /** The files and folders in a folder of the session's storage; a storage not signed in to answers its OAuth link. */
    suspend fun listFolder(sessionId: String, folderId: String): PTAppProtos.FileStorageListNodesResult {
        val base = PTAppProtos.FileStorageBaseResult.newBuilder().setReqId(UUID.randomUUID().toString())
        val result = PTAppProtos.FileStorageListNodesResult.newBuilder()
        val nodes = messenger.listStorageFolder(sessionId, folderId)
        when {
            nodes == null -> base.setRetCode(RESOURCE_NOT_EXIST)
            !messenger.isFileStorageAuthorized(sessionId) ->
                base.setRetCode(NEED_OAUTH).setOauthLink("/oauth/authorize?session=${'$'}sessionId")
            else -> {
                base.setRetCode(0)
                result.addAllNodes(nodes)
            }
        }
        return result.setBaseResult(base).build()
    }

    fun buildFullUrl(relativeUrl: String): String? = STORAGE_URL + relativeUrl

    /** Deletes a file of the session's storage; a file it doesn't have answers "not found". */
    suspend fun deleteFile(sessionId: String, nodeId: String): PTAppProtos.FileStorageBaseResult =
        PTAppProtos.FileStorageBaseResult.newBuilder()
            .setReqId(UUID.randomUUID().toString())
            .setRetCode(if (messenger.deleteStorageFile(sessionId, nodeId)) 0 else FILE_NOT_FOUND)
            .build()

    companion object {
        private const val STORAGE_URL = "https://storage.example"
        private const val RESOURCE_NOT_EXIST = 4044L
        private const val NEED_OAUTH = 40300L
        private const val FILE_NOT_FOUND = 30003L
    }
}
