/*
 * Adds nothing to PMCStickerView except its own name, so the one-bubble-at-a-time rule carries
 * over unchanged.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;

import androidx.annotation.NonNull;

/** The meeting chat's tips: a bubble pointing at a title-bar control, one at a time. */
public class StickerManager extends PMCStickerView {
    public StickerManager(@NonNull Context context) {
        super(context);
    }
}
