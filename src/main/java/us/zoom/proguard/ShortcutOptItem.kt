package us.zoom.proguard

import com.belrozo.videobox.ptapp.ZMsgProtos

/**
 * A compose-box shortcut's option: a local tool (its id is its type, its label a string resource)
 * or a chat app (id from 65536 up, type 0, no label resource: the robot's names label it).
 * shortcutId is the id the engine keeps it under; for a chat app, its robot's jid.
 */
class ShortcutOptItem(
    val id: Int,
    val type: Int,
    val labelRes: Int,
    val robotName: String? = null,
    val robotDisplayName: String? = null,
    var shortcutId: String? = null,
    val botJid: String? = null,
    val info: ZMsgProtos.OneChatAppShortcuts? = null,
)
