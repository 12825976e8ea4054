/*
 * Fills a picture row from an ImageItem on every bind. The click handlers read the row's position
 * when clicked, so they stay correct after rows above are removed.
 */
package us.zoom.proguard;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.adapter.MultipartFilesAdapter;

import java.io.File;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds a picture of the attachment strip: its thumbnail loaded with Glide, a video's length, the
 * selected picture's cover, and the delete button (it removes the entry and tells the owner).
 */
public final class ImageBinder {
    /**
     * One shared instance; bind keeps nothing between calls.
     */
    public static final ImageBinder INSTANCE = new ImageBinder();

    private ImageBinder() {
    }

    public void bind(@NonNull MultipartFilesAdapter adapter, @NonNull MultipartFilesAdapter.ImageVH holder,
            @NonNull ImageItem data, int position, @NonNull Function1<Integer, Unit> onRemove) {
        // A path starting with "content:" goes to Glide as a Uri, and anything else as a file on
        // disk.
        Object model = data.getPath().startsWith("content:") ? Uri.parse(data.getPath()) : new File(data.getPath());
        data.getGlide().load(model).placeholder(data.getPlaceholderRes()).error(data.getErrorRes())
                .centerCrop().into(holder.getPhotoView());
        Integer duration = data.getDurationSeconds();
        if (holder.getDurationView() != null) {
            holder.getDurationView().setVisibility(duration == null ? View.GONE : View.VISIBLE);
            if (duration != null) {
                // Minutes and zero-padded seconds: 125 seconds shows "2:05". Locale.US keeps the
                // digits ASCII whatever the device locale.
                holder.getDurationView().setText(String.format(Locale.US, "%d:%02d", duration / 60, duration % 60));
            }
        }
        if (holder.getCoverView() != null) {
            // The cover shows only on the adapter's selected row. A photo click calls
            // notifyDataSetChanged, so every row rebinds and the cover moves.
            holder.getCoverView().setVisibility(adapter.getSelectedPosition() == position ? View.VISIBLE : View.GONE);
        }
        holder.getPhotoView().setOnClickListener(v -> {
            // Read at click time because the bound position goes stale once rows shift; it is
            // NO_POSITION (-1) if the row has already left the adapter.
            int at = holder.getAbsoluteAdapterPosition();
            adapter.getOnIndexChangedListener().invoke(at);
            adapter.notifyDataSetChanged();
            data.getCallback().onSelected(data.getPath(), at);
        });
        holder.getDeleteButton().setVisibility(data.isDeletable() ? View.VISIBLE : View.GONE);
        holder.getDeleteButton().setOnClickListener(v -> {
            onRemove.invoke(holder.getAbsoluteAdapterPosition());
            data.getCallback().onRemoved(data.getPath());
        });
    }
}
