/*
 * Compares sizes in bytes against two fixed limits, both inclusive; the path methods read the size
 * from the file system.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import java.io.File;

/** The largest file that may be sent: 512 MB, and 100 MB to a contact outside the account. */
public class FileSizeLimits {
    public static final long MAX_FILE_SIZE = 512L * 1024 * 1024;
    public static final long MAX_EXTERNAL_FILE_SIZE = 100L * 1024 * 1024;

    public static boolean isSizeAllowed(long size) {
        return size <= MAX_FILE_SIZE;
    }

    public static boolean isExternalSizeAllowed(long size) {
        return size <= MAX_EXTERNAL_FILE_SIZE;
    }

    public static boolean isFileSizeAllowed(@Nullable String path) {
        // Null and content: paths pass unchecked. File.length() gives 0 for a missing file, so
        // that passes too, while a 600 MB file of 629145600 bytes fails.
        return path == null || path.startsWith("content:") || isSizeAllowed(new File(path).length());
    }

    public static boolean isExternalFileSizeAllowed(@Nullable String path) {
        return path == null || path.startsWith("content:") || isExternalSizeAllowed(new File(path).length());
    }
}
