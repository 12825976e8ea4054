/*
 * Supplies compose-box shortcuts and chat data for a session by reading from a messenger that is
 * fetched lazily, and returns empty, null or false results when there is no messenger. Fixed local
 * shortcuts are built from LocalFixedComposeShortcuts, and which set is used depends on whether
 * the session can place a phone call. Server shortcuts come from the messenger and are filtered by
 * the chat-apps flag. The shortcut lists and config changes are returned as cold flows that emit
 * once, so the work runs again on every collect. getBuddyMetaInfo clears and refills the cached
 * buddy info that canMakePhoneCall reads.
 */
package com.belrozo.videobox.repository

import android.content.Context
import android.text.TextUtils
import com.belrozo.cmmlib.AppUtil
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.ZMsgProtos
import com.belrozo.videobox.repository.bos.LocalFixedComposeShortcuts
import com.belrozo.videobox.view.mm.MMMessageItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import us.zoom.proguard.ComposeShortcut
import us.zoom.proguard.ComposeShortcutsRepository
import us.zoom.proguard.ZoomMessengerHelper

internal class CustomizeComposeShortcutsRepository : ComposeShortcutsRepository {

    /**
     * The lazy delegate keeps whatever the first access returns, even null, so a missing messenger
     * stays missing for the lifetime of this repository.
     */
    private val messengerLazy = lazy { ZoomMessengerHelper.getZoomMessenger() }
    private var cachedBuddyMetaInfo: ZmBuddyMetaInfo? = null
    /**
     * Starts as a fresh GUID and is replaced only by newRequestId.
     */
    override var requestId: String = AppUtil.getGUID()
        private set

    private val messenger get() = messengerLazy.value

    override fun getFixedCustomizedComposeShortcuts(
        sessionId: String,
        isGroup: Boolean?
    ): Flow<List<ComposeShortcut>> = flow {
        val composeShortcuts = getLocalFixedShortcuts(
            sessionId = sessionId,
            isGroup = isGroup,
        )
        emit(composeShortcuts)
    }

    private fun getLocalFixedShortcuts(
        sessionId: String,
        isGroup: Boolean?,
    ): List<ComposeShortcut> {
        val canMakePhoneCall = canMakePhoneCall(sessionId = sessionId, isGroup = isGroup)
        // Only the map keys are used: each becomes a visible internal shortcut id, and the map
        // values are ignored.
        return LocalFixedComposeShortcuts.getMap(canMakePhoneCall).map { shortcut ->
            IMProtos.CustomizedComposeShortcutItem.newBuilder()
                .setIsHide(false)
                .setShortcutId(shortcut.key)
                .setIsInternal(true)
                .build()
                .let { ComposeShortcut(it, true) }
        }
    }

    override fun getAllCustomizedComposeShortcuts(
        sessionId: String,
        isGroup: Boolean?
    ): Flow<List<ComposeShortcut>> = flow {
        // Local fixed shortcuts come first; without server shortcuts only the local ones are emitted.
        (getServerShortcuts()?.let {
            val localShortcuts = getLocalFixedShortcuts(sessionId, isGroup)
            // The capacity fits both lists, and the local shortcuts go first, so 3 local and 5
            // server shortcuts give 8 entries with the local ones at indices 0 to 2.
            ArrayList<ComposeShortcut>(localShortcuts.size + it.size).also { allShortcuts ->
                allShortcuts.addAll(localShortcuts)
                allShortcuts.addAll(it)
            }
        } ?: getLocalFixedShortcuts(sessionId, isGroup)).let {
            emit(it)
        }
    }

    private fun getServerShortcuts(): List<ComposeShortcut>? =
        messenger?.customizedComposeShortcuts?.let { shortcuts ->
            shortcuts.customizedComposeShortcutsList.mapNotNull {
                when {
                    // Internal shortcuts are always kept, and others only while chat-app shortcuts
                    // are enabled, so with the flag off a list of 4 containing 1 internal entry
                    // gives 1. The flag is read again for each item.
                    it.isInternal || isChatAppsShortcutsEnabled() ->
                        ComposeShortcut(it, true)
                    else -> null
                }
            }
        }

    override fun getScrollableCustomizedComposeShortcuts(
        sessionId: String,
        isGroup: Boolean?
    ): Flow<List<ComposeShortcut>?> = flow {
        // Returns null when there is no messenger or no server config, unlike the all-shortcuts
        // flow, which falls back to the local list.
        val composeShortcuts = getServerShortcuts()
        emit(composeShortcuts)
    }

    override fun getBuddyMetaInfo(sessionId: String, robot: Boolean): ZmBuddyMetaInfo? {
        // Cleared first, so a lookup that fails or is skipped leaves nothing behind for
        // canMakePhoneCall.
        cachedBuddyMetaInfo = null
        return messenger?.let { messenger ->
            if (!TextUtils.isEmpty(sessionId) && !robot) {
                messenger.getBuddyWithJID(sessionId)?.let {
                    ZmBuddyMetaInfo.fromZoomBuddy(it).also { cachedBuddyMetaInfo = it }
                }
            } else null
        }
    }

    override fun getMessageItem(
        sessionId: String,
        threadId: String,
        isGroup: Boolean,
        buddyMetaInfo: ZmBuddyMetaInfo?,
        context: Context,
    ): MMMessageItem? =
        if (messenger == null) {
            null
        } else {
            // Returns null if the session is not found, threadId is empty, the own user is unknown
            // or the message is not found.
            messenger?.getSessionById(sessionId)?.let { session ->
                if (!TextUtils.isEmpty(threadId)) {
                    messenger!!.myself?.let { myself ->
                        session.getMessageById(threadId)?.let { msg ->
                            val isMyMsg = TextUtils.equals(msg.senderID, myself.jid)
                            MMMessageItem.fromZoomMessage(
                                msg,
                                sessionId,
                                messenger,
                                isGroup,
                                isMyMsg,
                                context,
                                buddyMetaInfo,
                                null
                            )
                        }
                    }
                } else null
            }
        }

    override fun isGroupSession(sessionId: String): Boolean =
        messenger?.getSessionById(sessionId)?.isGroup ?: false

    override fun canMakePhoneCall(sessionId: String, isGroup: Boolean?): Boolean {
        // A given isGroup value wins; for null, the messenger is asked, and an unknown session
        // counts as non-group.
        val isGroup = isGroup ?: isGroupSession(sessionId = sessionId)
        if (isGroup) return false

        // The lookup happens only while the cache is empty, so any stored buddy info is reused as
        // it is.
        if (cachedBuddyMetaInfo == null) {
            cachedBuddyMetaInfo = getBuddyMetaInfo(sessionId = sessionId, false)
        }
        // Returns false when there is no buddy or it has no extended info.
        return cachedBuddyMetaInfo?.buddyExtendInfo?.run {
            cachedBuddyMetaInfo!!.buddyExtendInfo!!.canMakePhoneCall()
        } ?: false
    }

    override fun updateScrollableCustomizedComposeShortcutsConfig(
        scrollableShortcuts: IMProtos.ChatAppsCustomizedComposeShortcuts,
        requestId: String
    ): Flow<Result<Boolean>> = flow {
        // Anything but a successful call is reported as a failure.
        val result = if (messenger?.updateCustomizedComposeShortcutsConfig(scrollableShortcuts, requestId) == true) {
            Result.success(true)
        } else {
            Result.failure(
                RuntimeException("false")
            )
        }
        emit(result)
    }

    override fun resetScrollableCustomizedComposeShortcutsConfig(): Flow<Result<Boolean>> = flow {
        val result = if (messenger?.resetCustomizedComposeShortcutsConfig() == true) {
            Result.success(true)
        } else {
            Result.failure(
                RuntimeException("false")
            )
        }
        emit(result)
    }

    /**
     * Stores the new id, so later reads of requestId return it.
     */
    override fun newRequestId(): String = AppUtil.getGUID().also { requestId = it }

    override fun getRoboPicturePath(roboJid: String): String? {
        // Returns null when there is no messenger or the JID matches no buddy.
        return messenger?.getBuddyWithJID(roboJid)?.localPicturePath
    }

    override fun getOneChatAppShortcuts(robotJid: String): ZMsgProtos.OneChatAppShortcuts? {
        return messenger?.getOneChatAppShortcutFromJID(robotJid)
    }

    override fun isChatAppsShortcutsEnabled(): Boolean {
        return messenger?.isChatAppsShortcutsEnabled ?: false
    }

    override fun isShowAppsInReplyBox() =
        messenger?.isShowAppsInReplyBox ?: false
}
