/*
 * Gives the chat screens one object for compose shortcuts, and each call forwards to the
 * repository made with the service. Only the robot's name is read from the messenger directly.
 * getChatAppJid builds on getAppShortcuts, and getCustomizedShortcuts asks for all shortcuts, the
 * fixed ones followed by the user's list.
 */
package us.zoom.proguard

import android.content.Context
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.ZMsgProtos
import com.belrozo.videobox.repository.CustomizeComposeShortcutsRepository
import com.belrozo.videobox.view.mm.MMMessageItem
import kotlinx.coroutines.flow.Flow

/**
 * The compose shortcuts as the chat screens ask for them, handed on to the repository over the
 * engine's messenger.
 */
class ComposeShortcutsService {
    /**
     * Always this one implementation, and each service makes its own instance.
     */
    private val repository: ComposeShortcutsRepository = CustomizeComposeShortcutsRepository()

    /**
     * Read through on each access and never kept here.
     */
    val requestId: String get() = repository.requestId

    /**
     * Makes a fresh id for the next update; pass it to updateCustomizedShortcuts together with the
     * data.
     */
    fun newRequestId(): String = repository.newRequestId()

    /** The contact of a 1:1 chat; null for a group (isMucChannel) or an unknown contact. */
    fun getBuddyMetaInfo(sessionId: String, isMucChannel: Boolean): ZmBuddyMetaInfo? =
        repository.getBuddyMetaInfo(sessionId, isMucChannel)

    /**
     * isMucChannel is passed on as the repository's isGroup, and a null item means there is no
     * message for that session and thread.
     */
    fun getMessageItem(
        sessionId: String,
        threadId: String,
        isMucChannel: Boolean,
        meta: ZmBuddyMetaInfo?,
        context: Context,
    ): MMMessageItem? = repository.getMessageItem(sessionId, threadId, isMucChannel, meta, context)

    /** The fixed local tools, then the user's list. */
    fun getCustomizedShortcuts(sessionId: String, isMucChannel: Boolean): Flow<List<ComposeShortcut>> =
        repository.getAllCustomizedComposeShortcuts(sessionId, isMucChannel)

    /**
     * Forwards the data and the request id unchanged; the flow reports failure through the Result.
     */
    fun updateCustomizedShortcuts(
        data: IMProtos.ChatAppsCustomizedComposeShortcuts,
        requestId: String,
    ): Flow<Result<Boolean>> = repository.updateScrollableCustomizedComposeShortcutsConfig(data, requestId)

    /**
     * Forwards the reset, and the flow reports its outcome as a Result.
     */
    fun resetCustomizedComposeShortcuts(): Flow<Result<Boolean>> =
        repository.resetScrollableCustomizedComposeShortcutsConfig()

    /** The shortcuts of the chat app that a shortcut id (its robot's jid) names. */
    fun getAppShortcuts(shortcutId: String): ZMsgProtos.OneChatAppShortcuts? =
        repository.getOneChatAppShortcuts(shortcutId)

    /** The jid of the chat app's robot that a shortcut id names; null for an unknown app. */
    fun getChatAppJid(shortcutId: String): String? = getAppShortcuts(shortcutId)?.robotJid

    /** The robot contact's name; null when the messenger does not know the robot. */
    fun getRobotDisplayName(robotJid: String): String? =
        ZoomMessengerHelper.getZoomMessenger()?.getBuddyWithJID(robotJid)?.screenName

    /** Whether the session is a group chat, whose shortcuts leave out the contact's tools. */
    fun isGroupSession(sessionId: String): Boolean = repository.isGroupSession(sessionId)

    /** Whether the compose box shows shortcuts (the account shows apps in the reply box). */
    fun isSupported(): Boolean = repository.isShowAppsInReplyBox()
}
