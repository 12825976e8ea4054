package us.zoom.proguard

import com.belrozo.videobox.ptapp.IMProtos

/** One of the engine's compose shortcuts (data) and whether it is enabled for the user. */
data class ComposeShortcut(
    val data: IMProtos.CustomizedComposeShortcutItem,
    val isEnabled: Boolean,
)
