/*
 * Holds one entry of a chat's file list; as a data class, two entries with the same fields compare
 * equal. fromZoomFile maps an engine file, setting fileType 1 for an image and marking
 * whiteboards. fromStorageNode maps a linked storage's node, using its node id as webID and
 * building a ZmFolder from the same id and name when the node is a folder. Fields a source doesn't
 * set keep their defaults; for example, a storage node always has fileType 0 and isPending false.
 */
package com.belrozo.videobox.view.mm

import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.ptapp.ZoomFile

/**
 * A file as the session files screen shows it: a file, image or whiteboard that the engine keeps,
 * or a file or folder of a linked storage (fileStorageSource 1), whose folder is then set.
 */
data class MMZoomFile(
    val webID: String,
    val fileName: String,
    val ownerJid: String? = null,
    val timeStamp: Long = 0L,
    /** 1 for an image; 7 for a file that is only a link to an integration's page. */
    val fileType: Int = 0,
    val messageId: String? = null,
    val isWhiteboardPreview: Boolean = false,
    val whiteboardLink: String? = null,
    /** 0 for the engine's own files, 1 for a linked storage's. */
    val fileStorageSource: Int = 0,
    val locationLink: String? = null,
    val fileIntegrationUrl: String? = null,
    val fileIntegrationType: Int = 0,
    val fileIntegrationThirdFileStorage: Boolean = false,
    /** An upload not yet done, tracked by PendingFileTracker under reqId. */
    val isPending: Boolean = false,
    val reqId: String? = null,
    val folder: ZmFolder? = null,
) {
    /**
     * Any non-zero integration type counts, though neither factory here sets one.
     */
    val isIntegrationType: Boolean
        get() = fileIntegrationType != 0

    val isImage: Boolean
        get() = fileType == 1

    companion object {
        @JvmStatic
        fun fromZoomFile(file: ZoomFile): MMZoomFile = MMZoomFile(
            webID = file.webFileID,
            fileName = file.fileName,
            ownerJid = file.ownerJid,
            timeStamp = file.timeStamp,
            fileType = if (file.kind == ZoomFile.KIND_IMAGE) 1 else 0,
            messageId = file.messageID,
            isWhiteboardPreview = file.kind == ZoomFile.KIND_WHITEBOARD,
            whiteboardLink = file.whiteboardLink,
        )

        /** A linked storage's file or folder; a folder comes with its ZmFolder. */
        @JvmStatic
        fun fromStorageNode(node: PTAppProtos.FileStorageNodeInfo): MMZoomFile = MMZoomFile(
            webID = node.nodeId,
            fileName = node.name,
            fileStorageSource = 1,
            locationLink = node.locationLink,
            fileIntegrationThirdFileStorage = true,
            folder = if (node.isFolder) ZmFolder(resourceId = node.nodeId, name = node.name) else null,
        )
    }
}
