/*
 * Builds a local shortcut id from an internal one. Null in gives null out, and Locale.ROOT makes
 * the lower-casing the same in every device language; for example, " Foo " becomes "foo".
 */
package us.zoom.proguard

import com.belrozo.videobox.model.ZmBuddyMetaInfo
import java.util.Locale

object ShortcutIdHelper {
    /**
     * The id of the local tool for an internal shortcut id as the engine keeps it (trimmed, lower
     * case). Every chat names its tools alike, so the chat's contact does not change the id.
     */
    @JvmStatic
    fun buildLocalShortcutId(shortcutId: String?, buddyMetaInfo: ZmBuddyMetaInfo?): String? =
        shortcutId?.trim()?.lowercase(Locale.ROOT)
}
