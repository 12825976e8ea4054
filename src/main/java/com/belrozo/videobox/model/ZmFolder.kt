package com.belrozo.videobox.model

/** A folder of a chat's files: its resource id in the storage, and whether it is the storage's root. */
data class ZmFolder(
    val resourceId: String,
    val isRootFolder: Boolean = false,
)
