/*
 * Maps storage types and error kinds to string resources, then formats the error text with the
 * storage's name.
 */
package us.zoom.proguard

import android.content.Context
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel.Companion.CommonErrorType
import us.zoom.videomeetings.R

/** The texts of the linked file storages: a storage's name and the message of a storage error. */
object FileStorageUiUtils {
    /** The name of the storage type (1 is the linked storage); null for none. */
    @JvmStatic
    fun getStorageNameRes(storageType: Int): Int? =
        if (storageType == 1) R.string.zm_file_storage_name_212554 else null

    /** The message of an error; null for no error. */
    @JvmStatic
    fun getErrorMessageRes(errorType: CommonErrorType): Int? = when (errorType) {
        CommonErrorType.NO_ERROR -> null
        CommonErrorType.NO_NETWORK -> R.string.zm_msg_no_network_212554
        CommonErrorType.DELETE_ERROR -> R.string.zm_msg_delete_file_failed_212554
        CommonErrorType.FILE_INTEGRATION_ERROR_NEED_OAUTH -> R.string.zm_search_authenticate_to_view_212554
        CommonErrorType.NO_PERMISSION -> R.string.zm_msg_file_storage_no_permission_212554
        // Both not-found errors share one message, and any kind not listed falls to the
        // unknown-error text.
        CommonErrorType.FILE_INTEGRATION_ERROR_FILE_NOT_FOUND,
        CommonErrorType.RESOURCE_NOT_EXIST -> R.string.zm_msg_file_storage_not_found_212554
        else -> R.string.zm_msg_error_message_unknown_error_212554
    }

    /** The message, with the storage's name where it takes one. */
    @JvmStatic
    fun getErrorMessage(context: Context, stringId: Int, storageType: Int?): String {
        // A null type counts as type 1, so the storage's name is used; any other type passes an
        // empty string.
        val nameRes = getStorageNameRes(storageType ?: 1)
        // Context.getString formats with String.format, which ignores an argument that the message
        // has no placeholder for.
        return context.getString(stringId, if (nameRes == null) "" else context.getString(nameRes))
    }
}
