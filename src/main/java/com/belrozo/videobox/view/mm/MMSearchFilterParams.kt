package com.belrozo.videobox.view.mm

import java.io.Serializable

/** The filters of a chat's files: the file type (0 any, 1 files, 2 images, 3 whiteboards). */
data class MMSearchFilterParams(val fileType: Int = 0) : Serializable {
    /** The filter button's text: "Filters", with the count of filters set. */
    val filtersCountText: String
        get() = if (fileType == 0) "Filters" else "Filters (1)"
}
