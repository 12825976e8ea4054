/*
 * Holds, unchangeably, which text key in a label is swapped for which drawable and how large the
 * drawable is drawn.
 */
package us.zoom.proguard;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/** An icon drawn in place of a key in a menu item's label, at a size in pixels. */
public class IconSpanInfo {
    @NonNull
    private final String key;
    @DrawableRes
    private final int drawableId;
    private final int width;
    private final int height;

    /**
     * All four values are fixed here; width and height are kept as given, with no check for zero
     * or negative sizes.
     */
    public IconSpanInfo(@NonNull String key, @DrawableRes int drawableId, int width, int height) {
        this.key = key;
        this.drawableId = drawableId;
        this.width = width;
        this.height = height;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
