/*
 * Pairs a status with data and never changes either; each companion factory fixes one status, so
 * the caller supplies only the data.
 */
package us.zoom.proguard

import com.belrozo.videobox.repository.other.Status

/** A load's state with the data it has so far (while loading or after an error, what was shown before). */
class LoadResult<T>(private val status: Status, private val data: T) {
    fun status(): Status = status

    fun data(): T = data

    companion object {
        fun <T> loading(data: T): LoadResult<T> = LoadResult(Status.LOADING, data)

        fun <T> success(data: T): LoadResult<T> = LoadResult(Status.SUCCESS, data)

        fun <T> error(data: T): LoadResult<T> = LoadResult(Status.ERROR, data)
    }
}
