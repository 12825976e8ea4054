/*
 * Declares the source of compose shortcuts that ComposeShortcutsService reads through. Lists come
 * as Flows, and the update and the reset come as Flows of a Result that holds success or failure.
 * An update carries a request id along with the new configuration.
 */
package us.zoom.proguard

import android.content.Context
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.ZMsgProtos
import com.belrozo.videobox.view.mm.MMMessageItem
import kotlinx.coroutines.flow.Flow

/**
 * The compose shortcuts of a chat, from the engine: the fixed local tools, the user's
 * (scrollable) list, the chat apps' shortcuts, and the request id of the next change.
 */
interface ComposeShortcutsRepository {
    /**
     * The current request id, which callers pass to
     * updateScrollableCustomizedComposeShortcutsConfig.
     */
    val requestId: String

    /**
     * isGroup is nullable, so a caller may leave the kind of chat open.
     */
    fun getFixedCustomizedComposeShortcuts(sessionId: String, isGroup: Boolean?): Flow<List<ComposeShortcut>>

    /** The fixed ones, then the user's list. */
    fun getAllCustomizedComposeShortcuts(sessionId: String, isGroup: Boolean?): Flow<List<ComposeShortcut>>

    /**
     * Only this flow may emit null in place of a list.
     */
    fun getScrollableCustomizedComposeShortcuts(sessionId: String, isGroup: Boolean?): Flow<List<ComposeShortcut>?>

    /**
     * Null when no contact matches the session.
     */
    fun getBuddyMetaInfo(sessionId: String, robot: Boolean): ZmBuddyMetaInfo?

    fun getMessageItem(
        sessionId: String,
        threadId: String,
        isGroup: Boolean,
        buddyMetaInfo: ZmBuddyMetaInfo?,
        context: Context,
    ): MMMessageItem?

    fun isGroupSession(sessionId: String): Boolean

    /**
     * isGroup is nullable here too, with the same meaning as in the list reads.
     */
    fun canMakePhoneCall(sessionId: String, isGroup: Boolean?): Boolean

    /**
     * The Result carries a failure as well as the Boolean outcome, so a caller checks both.
     */
    fun updateScrollableCustomizedComposeShortcutsConfig(
        scrollableShortcuts: IMProtos.ChatAppsCustomizedComposeShortcuts,
        requestId: String,
    ): Flow<Result<Boolean>>

    /**
     * Takes no request id, unlike the update.
     */
    fun resetScrollableCustomizedComposeShortcutsConfig(): Flow<Result<Boolean>>

    /** A new request id, which becomes requestId. */
    fun newRequestId(): String

    /**
     * Null when no picture path is known for the robot.
     */
    fun getRoboPicturePath(roboJid: String): String?

    fun getOneChatAppShortcuts(robotJid: String): ZMsgProtos.OneChatAppShortcuts?

    fun isChatAppsShortcutsEnabled(): Boolean

    /**
     * ComposeShortcutsService.isSupported answers with this value.
     */
    fun isShowAppsInReplyBox(): Boolean
}
