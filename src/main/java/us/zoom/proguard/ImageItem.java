/*
 * Everything the picture binder needs from an entry, beyond the ListItem kind.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;

/** A picture of the attachment strip: its file, how it loads (Glide) and what it tells its owner. */
public interface ImageItem extends ListItem {
    @NonNull
    String getPath();

    @NonNull
    RequestManager getGlide();

    /**
     * Drawable resources that Glide shows while loading and when loading fails.
     */
    int getPlaceholderRes();

    int getErrorRes();

    /** Whether the row shows its delete button. */
    boolean isDeletable();

    /** A video's length in seconds; null for a picture. */
    @Nullable
    Integer getDurationSeconds();

    /**
     * Receives onSelected with the path and position on a photo click, and onRemoved with the path
     * on delete.
     */
    @NonNull
    SelectionCallback getCallback();
}
