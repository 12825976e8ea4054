/*
 * Two bare values, so a when over it needs only these two cases.
 */
package com.belrozo.videobox.repository.bos.webhook

/** Where a chat app's shortcut was used: in the compose box, or on a message. */
enum class ShortcutActionType {
    ShortcutInCompose,
    ShortcutInMessage,
}
