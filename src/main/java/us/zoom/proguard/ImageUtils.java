/*
 * Guesses an image's MIME type from its file extension and re-encodes decoded bitmaps to a file.
 * Both compress methods decode first and share save, which opens the target only after encoding
 * has finished in memory.
 */
package us.zoom.proguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/** An image's MIME type, and images recompressed to at most a size for sending. */
public class ImageUtils {
    @Nullable
    public static String getMimeType(@Nullable String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // Takes the text after the last dot, lower-cased, so "Photo.JPG" looks up "jpg". The
        // fallback covers only png, gif, jpg and jpeg when the platform map has no entry.
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif"
                    : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : null;
        }
        return type;
    }

    public static boolean compressImage(@NonNull String from, @NonNull String to, int maxBytes) {
        // decodeFile gives null for a missing or undecodable file, which save turns into false.
        return save(BitmapFactory.decodeFile(from), to, maxBytes);
    }

    public static boolean compressImageFromUri(@NonNull Context context, @NonNull Uri uri, @NonNull String to,
            int maxBytes) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A provider can return a null stream; that, a read error or a denied permission all
            // give false.
            return in != null && save(BitmapFactory.decodeStream(in), to, maxBytes);
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /** PNG for a .png path, else JPEG at falling quality until it fits in maxBytes. */
    private static boolean save(@Nullable Bitmap bitmap, @NonNull String to, int maxBytes) {
        if (bitmap == null) {
            return false;
        }
        boolean png = to.toLowerCase(Locale.ROOT).endsWith(".png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        // Quality goes 90, 80, … 20, and reset makes each pass start empty. The loop stops once
        // the bytes fit or after the pass at 20, whose result is written even if still over
        // maxBytes. PNG gets one pass.
        do {
            bytes.reset();
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (!png && bytes.size() > maxBytes && quality > 10);
        try (FileOutputStream out = new FileOutputStream(to)) {
            bytes.writeTo(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
