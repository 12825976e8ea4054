/*
 * Keeps the request ids of uploads in flight in one process-wide instance: startTransfer adds an
 * id, endTransfer removes it, and isTransferring answers false for a null id.
 */
package com.belrozo.videobox.view.mm

/** The uploads under way, by request id; a file is pending while its upload runs. */
class PendingFileTracker private constructor() {
    /**
     * A set, so starting the same request twice still needs only one end.
     */
    private val transferring = mutableSetOf<String>()

    fun isTransferring(reqId: String?): Boolean = reqId != null && reqId in transferring

    fun startTransfer(reqId: String) {
        transferring.add(reqId)
    }

    fun endTransfer(reqId: String) {
        transferring.remove(reqId)
    }

    companion object {
        private val instance = PendingFileTracker()

        @JvmStatic
        fun getInstance(): PendingFileTracker = instance
    }
}
