/*
 * A sticker can be saved only when its info string is neither null nor empty.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/** Stickers can be saved to my stickers when they have an id. */
public class StickerUtils {
    public static boolean isSavable(@Nullable String stickerInfo) {
        return stickerInfo != null && !stickerInfo.isEmpty();
    }
}
