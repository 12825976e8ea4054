/*
 * Both copy methods open an input stream and hand it to copy, which overwrites the target. Any
 * failure becomes false instead of an exception.
 */
package us.zoom.proguard;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a file, or what a content URI names, to a path. */
public class FileCopyUtils {
    public static boolean copyFromUri(@NonNull Context context, @NonNull Uri uri, @NonNull String path) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null, which counts as failure.
            return in != null && copy(in, path);
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    public static boolean copyFile(@NonNull String from, @NonNull String to) {
        try (InputStream in = new FileInputStream(from)) {
            return copy(in, to);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean copy(@NonNull InputStream in, @NonNull String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of input, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // true is returned only after the output stream has closed, so an error while closing also
        // reaches the caller as false.
        return true;
    }
}
