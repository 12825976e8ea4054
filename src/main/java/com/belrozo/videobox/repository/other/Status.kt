/*
 * Three bare states with no payload; any result or error is kept separately.
 */
package com.belrozo.videobox.repository.other

/** Where a load stands. */
enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
