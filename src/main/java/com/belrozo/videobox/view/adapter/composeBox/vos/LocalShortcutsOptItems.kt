/*
 * Lists the compose box's local tools in a fixed order. Each entry is built by the secondary
 * constructor from an id, a number and a label resource. That constructor passes the same number
 * twice and the same shortcutId into ShortcutOptItem, so the item always matches its entry. find
 * maps an id from the engine back to its entry.
 */
package com.belrozo.videobox.view.adapter.composeBox.vos

import us.zoom.proguard.ShortcutOptItem
import us.zoom.videomeetings.R

/**
 * The compose box's local tools, each under the id the engine keeps it by; an option's id is its
 * type. CUSTOM opens the shortcuts' editor and is not one of the engine's shortcuts.
 */
enum class LocalShortcutsOptItems(val shortcutId: String, val optItem: ShortcutOptItem) {
    /**
     * The numbers run 1 to 13 in declaration order with no repeats, so a number picks out exactly
     * one entry.
     */
    EMOJI("emoji", 1, R.string.zm_compose_shortcut_emoji_437830),
    PHOTO("photo", 2, R.string.zm_compose_shortcut_photo_437830),
    FILE("file", 3, R.string.zm_compose_shortcut_file_437830),
    CAMERA("camera", 4, R.string.zm_compose_shortcut_camera_437830),
    MEETING("meeting", 5, R.string.zm_compose_shortcut_meeting_437830),
    PHONE_CALL("phone_call", 6, R.string.zm_compose_shortcut_phone_call_437830),
    GIPHY("giphy", 7, R.string.zm_compose_shortcut_giphy_437830),
    VIDEO_MESSAGE("video_message", 8, R.string.zm_compose_shortcut_video_message_437830),
    CODE_SNIPPET("code_snippet", 9, R.string.zm_compose_shortcut_code_snippet_437830),
    SCHEDULE_MESSAGE("schedule_message", 10, R.string.zm_compose_shortcut_schedule_message_437830),
    VOICE_MESSAGE("voice_message", 11, R.string.zm_compose_shortcut_voice_message_437830),
    MENTION("mention", 12, R.string.zm_compose_shortcut_mention_437830),
    /**
     * find("custom") still returns this entry, so callers must tell it apart from the engine's
     * shortcuts themselves.
     */
    CUSTOM("custom", 13, R.string.zm_compose_shortcut_custom_437830);

    /**
     * For GIPHY this builds ShortcutOptItem(7, 7, its label, shortcutId = "giphy").
     */
    constructor(shortcutId: String, type: Int, labelRes: Int) :
        this(shortcutId, ShortcutOptItem(type, type, labelRes, shortcutId = shortcutId))

    /**
     * find compares ids with ==, which is equals for Kotlin strings; a null or unknown id gives
     * null.
     */
    companion object {
        /** The local tool with that id; null for another id. */
        @JvmStatic
        fun find(shortcutId: String?): LocalShortcutsOptItems? = entries.firstOrNull { it.shortcutId == shortcutId }
    }
}
