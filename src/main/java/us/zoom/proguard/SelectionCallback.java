/*
 * Callback pair that reports a tapped picture with its position, or a removed picture.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/** What the attachment strip tells its owner: a picture tapped, or removed by its delete. */
public interface SelectionCallback {
    void onSelected(@NonNull String path, int position);

    void onRemoved(@NonNull String path);
}
