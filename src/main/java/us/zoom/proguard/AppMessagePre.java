/*
 * An immutable pending attachment: path is required, name may be null and size is stored as given.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A file or link about to be sent, shown in the attachment strip: its path (or URL) and name. */
public class AppMessagePre {
    @NonNull
    private final String path;
    /**
     * May be null; path is the only value always present.
     */
    @Nullable
    private final String name;
    private final long size;

    public AppMessagePre(@NonNull String path, @Nullable String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
