/*
 * Picks paths for copies the client writes without ever creating the file itself, and reads a
 * content URI's type and a copy-suffixed name.
 */
package us.zoom.proguard;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.UUID;

/** Paths for the client's temporary copies, and what a content URI is. */
public class FileAppUtils {
    /** A free path in dir for the name (name-1.ext, name-2.ext... when taken). */
    @NonNull
    public static String createFilePath(@NonNull Context context, @Nullable String dir, @Nullable String name,
            @Nullable String ext) {
        // A null dir means the app's cache directory, and the folder is created if it is absent.
        File folder = new File(dir == null ? context.getCacheDir().getPath() : dir);
        folder.mkdirs();
        String base = StringUtils.isEmptyOrNull(name) ? "file" : name;
        // No extension is added when none is given or the name already ends with it: name "a.png"
        // with ext "png" stays "a.png".
        String suffix = StringUtils.isEmptyOrNull(ext) || base.endsWith("." + ext) ? "" : "." + ext;
        File file = new File(folder, base + suffix);
        // With a.png and a-1.png present, the loop returns a-2.png.
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + "-" + i + suffix);
        }
        return file.getPath();
    }

    @NonNull
    public static String createTempFilePath(@NonNull Context context, @NonNull String prefix, @Nullable String dir,
            @NonNull String ext) {
        // The random UUID makes the name new, so the numbering loop rarely runs.
        return createFilePath(context, dir, prefix + "-" + UUID.randomUUID(), ext);
    }

    @Nullable
    public static String getMimeTypeFromUri(@NonNull Context context, @NonNull Uri uri) {
        String type = context.getContentResolver().getType(uri);
        return type != null ? type : ImageUtils.getMimeType(uri.getPath());
    }

    public static boolean copyFileFromUri(@NonNull Context context, @NonNull Uri uri, @NonNull String path) {
        return FileCopyUtils.copyFromUri(context, uri, path);
    }

    /** The name a file was picked as: a copy's "-1" suffix dropped. */
    @Nullable
    public static String getOriginalFileName(@Nullable String name) {
        // Only the last dash-number before the extension goes: "photo-2.jpg" gives "photo.jpg",
        // and "report-12" gives "report".
        return name == null ? null : name.replaceFirst("-\\d+(\\.[^.]*)?$", "$1");
    }
}
