package com.belrozo.videobox.model

import java.io.Serializable

/**
 * A folder of a chat's files: its resource id in the storage, whether it is the storage's root, and
 * its name. A root without a resource id is a chat without a linked storage, whose files the client
 * searches itself.
 */
data class ZmFolder(
    val resourceId: String,
    val isRootFolder: Boolean = false,
    val name: String? = null,
    val isZoomNormalSearchWithout3rdPartyFileIntegration: Boolean? = isRootFolder && resourceId.isBlank(),
) : Serializable {
    val id: String
        get() = resourceId
}
