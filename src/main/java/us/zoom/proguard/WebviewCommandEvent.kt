/*
 * Value types passed to the chat apps' webview: a WebviewCommandEvent pairs a type code with an
 * untyped command, so receivers cast command according to type, and all these data classes compare
 * and copy by field value.
 */
package us.zoom.proguard

import com.belrozo.videobox.repository.bos.webhook.ShortcutActionType

/** What the chat apps' webview is sent: a command of a type (0 message shortcut, 1 compose shortcut, 3 bot command). */
data class WebviewCommandEvent(val type: Int, val command: Any)

/** A shortcut's context as a chat app receives it. */
data class ShortcutActionParams(
    val title: String,
    val actionId: String,
    val sessionId: String?,
    val botId: String,
    val shortcutType: ShortcutActionType,
    val msgId: String,
    val sessionJid: String,
    val parentId: String,
    val teamChatId: String?,
)

/**
 * Carries the same fields as MessageShortcutCommand; only the class tells a compose shortcut from
 * a message shortcut.
 */
data class ComposeShortcutCommand(val ca: String, val session: ShortcutActionParams)

data class MessageShortcutCommand(val ca: String, val session: ShortcutActionParams)

data class BotCommandParams(val msgId: String?, val msgText: String, val robotJid: String)

data class BotCommand(val ca: String, val params: BotCommandParams)

/** Asks for a chat app's state on a message, for a user. */
data class ChatAppRequest(val robotJid: String, val msgId: String?, val jid: String?)
