/*
 * Callback raised when a preview card is removed, with its view, item and index.
 */
package us.zoom.proguard;

import android.view.View;

import androidx.annotation.NonNull;

/** A chat app's card removed from the attachment strip, with its place among the cards. */
public interface PreviewRemoveListener {
    void onRemove(@NonNull View view, @NonNull AppMessagePreviewItem item, int index);
}
