/*
 * An immutable record of a file name split into base name and extension, as
 * ZmMimeTypeUtils.getFileInfo builds it; ext is empty when the name has no dot.
 */
package us.zoom.core.data;

import androidx.annotation.NonNull;

/** A picked file's name, its extension and size. */
public class FileInfo {
    @NonNull
    private final String displayName;
    @NonNull
    private final String ext;
    /**
     * The provider's reported size, or 0 when it gives none.
     */
    private final long size;

    public FileInfo(@NonNull String displayName, @NonNull String ext, long size) {
        this.displayName = displayName;
        this.ext = ext;
        this.size = size;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }

    @NonNull
    public String getExt() {
        return ext;
    }

    public long getSize() {
        return size;
    }
}
