package us.zoom.proguard

import com.belrozo.videobox.repository.bos.LocalFixedComposeShortcuts

/**
 * A compose-box shortcut as the screens list it: its option, whether the user hides it, whether
 * it can be changed here (isEnable), and whether it is a local tool (isInternal) rather than a
 * chat app. weight is the engine's selection flag that the chat screen's compose box weighs.
 */
data class ShortcutItem(
    val optItem: ShortcutOptItem,
    var isHide: Boolean = false,
    val isEnable: Boolean = true,
    val isInternal: Boolean = false,
    val weight: Boolean = false,
) {
    /** The option as the action the shortcut runs; its type says which. */
    val action: ShortcutOptItem get() = optItem

    /** Shown in the compose box: the row's check box. */
    val isChecked: Boolean get() = !isHide

    /** One of the fixed local tools, which come first and are never saved in the user's list. */
    val isDefault: Boolean get() = isInternal && LocalFixedComposeShortcuts.isFixed(optItem.shortcutId)
}
