/*
 * Holds the fixed values behind one picture or video row: the binder reads its path, Glide loader,
 * placeholder and error drawables, duration and callback, and getMediaType picks the row type.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;

import java.io.File;

/** A picture or video file of the attachment strip. */
public class ImageFileItem implements ImageItem, ItemTypeProvider {
    @NonNull
    private final String path;
    /**
     * The caller's Glide request manager, kept per item so every bind loads through it.
     */
    @NonNull
    private final RequestManager glide;
    private final int placeholderRes;
    private final int errorRes;
    /**
     * Returned by getMediaType; the constructor takes any int without checking it.
     */
    private final int mediaType;
    private final boolean deletable;
    @Nullable
    private final Integer durationSeconds;
    @NonNull
    private final SelectionCallback callback;

    public ImageFileItem(@NonNull String path, @NonNull RequestManager glide, int placeholderRes, int errorRes,
            int mediaType, boolean deletable, @Nullable Integer durationSeconds, @NonNull SelectionCallback callback) {
        this.path = path;
        this.glide = glide;
        this.placeholderRes = placeholderRes;
        this.errorRes = errorRes;
        this.mediaType = mediaType;
        this.deletable = deletable;
        this.durationSeconds = durationSeconds;
        this.callback = callback;
    }

    /** The file is there to be shown and sent (a content URI is read when shown). */
    public boolean isLoaded() {
        // A content URI counts as loaded without being opened. Any other path must name an
        // existing regular file, so a missing path or a directory gives false.
        return path.startsWith("content:") || new File(path).isFile();
    }

    @NonNull
    @Override
    public String getPath() {
        return path;
    }

    @NonNull
    @Override
    public RequestManager getGlide() {
        return glide;
    }

    @Override
    public int getPlaceholderRes() {
        return placeholderRes;
    }

    @Override
    public int getErrorRes() {
        return errorRes;
    }

    @Override
    public boolean isDeletable() {
        return deletable;
    }

    @Nullable
    @Override
    public Integer getDurationSeconds() {
        return durationSeconds;
    }

    @NonNull
    @Override
    public SelectionCallback getCallback() {
        return callback;
    }

    @Override
    public int getMediaType() {
        return mediaType;
    }
}
