/*
 * Turns join-request callbacks from the messenger's deep-link listener into four Kotlin flows that
 * UI code can collect. init registers an anonymous listener. Each callback picks a flow by its
 * action code and emits on a coroutine in a Main-dispatched scope, so the callback itself never
 * suspends. Notify_JoinRequest records each added request's time in requestTimes, and
 * Update_JoinRequest reads that time back so rebuilt updates keep it. Events arrive only between
 * init and release.
 */
package com.belrozo.videobox.deeplink

import com.belrozo.videobox.ptapp.DeepLinkV2ManagerUI
import com.belrozo.videobox.ptapp.DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener
import com.belrozo.videobox.ptapp.IMProtos.BuddyUserInfo
import com.belrozo.videobox.ptapp.IMProtos.GroupCallBackInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.DeepLinkRequestJoiningRepository
import us.zoom.proguard.ZoomMessengerHelper
import java.util.concurrent.ConcurrentHashMap

class DeepLinkRequestJoiningRepositoryImpl : DeepLinkRequestJoiningRepository {
    private var listener: DeepLinkV2ManagerUIListener? = null
    /**
     * Each flow is created with no replay and no buffer, so emit suspends until every current
     * collector takes the value, and a value emitted while nothing collects is lost.
     */
    private val _requestAddedFlow = MutableSharedFlow<GroupCallBackInfo>()
    override val requestAddedFlow: Flow<GroupCallBackInfo>
        get() = _requestAddedFlow
    private val _requestUpdatedFlow = MutableSharedFlow<GroupCallBackInfo>()
    override val requestUpdatedFlow: Flow<GroupCallBackInfo>
        get() = _requestUpdatedFlow
    private val _requestRemovedFlow = MutableSharedFlow<GroupCallBackInfo>()
    override val requestRemovedFlow: Flow<GroupCallBackInfo>
        get() = _requestRemovedFlow
    private val _requestHandledFlow = MutableSharedFlow<GroupCallBackInfo>()
    override val requestHandledFlow: Flow<GroupCallBackInfo>
        get() = _requestHandledFlow

    // 请求id->接收时间
    private val requestTimes = ConcurrentHashMap<String, Long>()
    /**
     * SupervisorJob keeps one failed emission from cancelling the scope and the other pending
     * emissions.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * If a messenger exists, this tells its deep-link manager to send request notifications, then
     * builds and registers the listener; with no messenger the listener is still registered.
     */
    override fun init() {
        val mgr = ZoomMessengerHelper.getZoomMessenger()?.deepLinkManager
        mgr?.setNotifyRequestHandler()
        listener = object : DeepLinkV2ManagerUIListener {
            // A null info is dropped, and action codes other than 15 to 18 are ignored.
            override fun Notify_JoinRequest(info: GroupCallBackInfo?, action: Int) {
                if (info == null) {
                    return
                }
                when (action) {
                    15 -> {
                        // Only this branch fills requestTimes, keyed by message ID; a repeated ID
                        // overwrites the earlier time.
                        requestTimes[info.msgID] = info.tm
                        // Emitting in a launched coroutine lets the callback return at once, even
                        // while collectors are slow.
                        scope.launch {
                            _requestAddedFlow.emit(info)
                        }
                    }

                    16 -> {
                        scope.launch {
                            _requestUpdatedFlow.emit(info)
                        }
                    }

                    17 -> {
                        scope.launch {
                            _requestRemovedFlow.emit(info)
                        }
                    }

                    18 -> {
                        scope.launch {
                            _requestHandledFlow.emit(info)
                        }
                    }
                }

            }

            override fun Update_JoinRequest(
                sessionID: String?,
                groupID: String?,
                msgID: String?,
                tm: Long,
                tmServerside: Long,
                isHandled: Boolean,
                isRemoved: Boolean,
                action: Int,
                jid: String?,
                displayName: String?,
                status: Int
            ) {
                // The four values checked here feed the builder below; if any is null the update
                // is dropped without emitting.
                if (groupID == null) {
                    return
                }

                if (msgID == null) {
                    return
                }

                if (jid == null) {
                    return
                }

                if (displayName == null) {
                    return
                }
                // Keeps the time seen when the request was added: for a request stored with tm
                // 1000, an update with tm 2000 is emitted with tm 1000, while an unknown ID uses
                // the update's own tm.
                val msgTm = requestTimes[msgID] ?: tm

                val info = GroupCallBackInfo.newBuilder()
                    .setGroupID(groupID)
                    .setMsgID(msgID)
                    .setActionOwner(
                        BuddyUserInfo.newBuilder()
                            .setJid(jid)
                            .setDisplayName(displayName)
                            .build()
                    )
                    .setTm(msgTm)
                    .setTmServerside(tmServerside)
                    .setPrevMsgtime(0L)
                    .build()

                // Only actions 16 and 17 are forwarded, to the updated and removed flows; for any
                // other code the built message is discarded.
                when (action) {
                    16 -> {
                        scope.launch {
                            _requestUpdatedFlow.emit(info)
                        }
                    }

                    17 -> {
                        scope.launch {
                            _requestRemovedFlow.emit(info)
                        }
                    }
                }

            }

        }
        // Registration comes last, so the listener is fully built before it can be called.
        DeepLinkV2ManagerUI.getInstance().addListener(listener)
    }

    override fun release() {
        listener?.let {
            DeepLinkV2ManagerUI.getInstance().removeListener(it)
        }
        // Clearing the field makes a second release a no-op.
        listener = null
    }
}
