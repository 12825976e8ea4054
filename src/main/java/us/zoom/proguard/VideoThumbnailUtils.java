/*
 * Takes the frame at time 0 of a video file, shrinks it to fit the given box, and writes it as
 * JPEG. The result says whether every step succeeded.
 */
package us.zoom.proguard;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import androidx.annotation.NonNull;

import java.io.FileOutputStream;
import java.io.IOException;

/** A video's first frame, scaled into a box, saved as JPEG. */
public class VideoThumbnailUtils {
    public static boolean createThumbnail(@NonNull String videoPath, @NonNull String thumbPath, int maxWidth,
            int maxHeight, int quality) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return false;
            }
            // Capped at 1 so small frames are never enlarged, and using the smaller ratio keeps
            // the aspect. For example, 1920×1080 into 320×320 gives a scale of 1/6, so 320×180.
            float scale = Math.min(1f, Math.min((float) maxWidth / frame.getWidth(), (float) maxHeight / frame.getHeight()));
            // max(1, ...) keeps an extreme aspect ratio from rounding a side down to 0.
            Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)),
                    Math.max(1, (int) (frame.getHeight() * scale)), true);
            try (FileOutputStream out = new FileOutputStream(thumbPath)) {
                return scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
        } catch (RuntimeException | IOException e) {
            return false;
        } finally {
            try {
                // Runs on every path, including the early return for a null frame.
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
