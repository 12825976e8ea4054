/*
 * Answers whether something exists at a path. Null or empty gives false, and directories count.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import java.io.File;

public class FileChecks {
    /** A file is at that path. */
    public static boolean exists(@Nullable String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }
}
