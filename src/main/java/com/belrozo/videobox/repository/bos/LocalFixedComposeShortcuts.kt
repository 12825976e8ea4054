/*
 * Picks which fixed tools apply to a chat, and tells whether a shortcut id belongs to one of them.
 */
package com.belrozo.videobox.repository.bos

import com.belrozo.videobox.view.adapter.composeBox.vos.LocalShortcutsOptItems

/**
 * The local tools every compose box shows first, outside the user's list: the emoji, and the
 * phone call where the chat's contact can take one.
 */
object LocalFixedComposeShortcuts {
    /**
     * getMap keeps this order, because associateBy builds a LinkedHashMap. With canMakePhoneCall
     * false, the map holds only the emoji entry.
     */
    private val fixed = listOf(LocalShortcutsOptItems.EMOJI, LocalShortcutsOptItems.PHONE_CALL)

    /** The fixed tools by their ids, in the compose box's order. */
    fun getMap(canMakePhoneCall: Boolean): Map<String, LocalShortcutsOptItems> =
        fixed.filter { canMakePhoneCall || it != LocalShortcutsOptItems.PHONE_CALL }
            .associateBy { it.shortcutId }

    /**
     * Ignores canMakePhoneCall, so "phone_call" counts as fixed even where getMap leaves it out. A
     * null id matches nothing.
     */
    fun isFixed(shortcutId: String?): Boolean = fixed.any { it.shortcutId == shortcutId }
}
