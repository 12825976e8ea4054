/*
 * Answers questions about files: getFileInfo asks the content provider for a URI's display name
 * and size and splits the name at its last dot. getMimeType asks ImageUtils first and falls back
 * to a few video extensions, and isVideoFilePath and getMediaInfo both build on it. copyText puts
 * a string on the clipboard.
 */
package us.zoom.libtools.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import us.zoom.core.data.FileInfo;
import us.zoom.proguard.ImageUtils;

/** What a file is: its MIME type, whether a video, and a content URI's name and size. */
public class ZmMimeTypeUtils {
    /**
     * Carries only the MIME type, which getMediaInfo fills in.
     */
    public static class MediaInfo {
        @Nullable
        public String mimeType;
    }

    @Nullable
    public static FileInfo getFileInfo(@NonNull Context context, @NonNull Uri uri) {
        // The starting name, kept when the provider gives no display name or cannot be queried.
        String name = uri.getLastPathSegment();
        // Stays 0 when the provider has no size column.
        long size = 0;
        // try-with-resources closes the cursor; a null cursor skips the block.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                // getColumnIndex returns -1 for a missing column, so each value is read only when
                // its column exists.
                name = nameIndex >= 0 ? cursor.getString(nameIndex) : name;
                size = sizeIndex >= 0 ? cursor.getLong(sizeIndex) : 0;
            }
        } catch (RuntimeException e) {
            // a file:// URI has no provider to ask: its path's name is used
        }
        // Null when neither the URI's last segment nor the provider gave a name.
        if (name == null) {
            return null;
        }
        // Split at the last dot: "report.final.pdf" gives "report.final" and "pdf", "README" gives
        // ext "", ".bashrc" gives name "" and ext "bashrc".
        int dot = name.lastIndexOf('.');
        return new FileInfo(dot < 0 ? name : name.substring(0, dot), dot < 0 ? "" : name.substring(dot + 1), size);
    }

    @Nullable
    public static String getMimeType(@Nullable String path) {
        // ImageUtils decides first; the video extensions are checked only when it returns null.
        String type = ImageUtils.getMimeType(path);
        if (type == null && path != null) {
            // Locale.ROOT keeps the lower-casing the same whatever the device's language.
            String lower = path.toLowerCase(java.util.Locale.ROOT);
            // For example "CLIP.MOV" gives "video/quicktime"; any other extension leaves null.
            type = lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".mov") ? "video/quicktime"
                    : lower.endsWith(".3gp") ? "video/3gpp" : lower.endsWith(".webm") ? "video/webm" : null;
        }
        return type;
    }

    public static boolean isVideoFilePath(@Nullable String path) {
        String type = getMimeType(path);
        // Any type starting "video/" counts, whether ImageUtils or the fallback gave it.
        return type != null && type.startsWith("video/");
    }

    @Nullable
    public static MediaInfo getMediaInfo(@Nullable String path) {
        // Only an existing regular file; a directory or missing path gives null.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaInfo info = new MediaInfo();
        // Still null for an extension neither lookup knows.
        info.mimeType = getMimeType(path);
        return info;
    }

    /** Puts the text on the clipboard; false without a context, a text or a clipboard. */
    public static boolean copyText(@Nullable Context context, @Nullable String text) {
        // Empty text also returns false, without touching the clipboard.
        if (context == null || text == null || text.isEmpty()) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The text is used both as the clip's label and as its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        return true;
    }
}
