/*
 * Removal callback bound to one MultipartFilesAdapter and one image card; ImageVH.bind creates one
 * per binding and hands it to ImageBinder. The boxed invoke unwraps the Integer and forwards to
 * the int overload, which edits the adapter's lists and recomputes its allImagesLoaded flag.
 */
package com.belrozo.videobox.view.adapter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.Iterator;

import us.zoom.proguard.ImageFileItem;
import us.zoom.proguard.ImageItem;

import kotlin.Unit;

final class ImageRemoveCallback extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final MultipartFilesAdapter adapter;
    public final ImageItem data;

    public ImageRemoveCallback(MultipartFilesAdapter multipartFilesAdapter, ImageItem imageItem) {
        super(1);
        this.adapter = multipartFilesAdapter;
        this.data = imageItem;
    }

    @Override
    public Unit invoke(Integer position) {
        invoke(position.intValue());
        return Unit.INSTANCE;
    }

    /**
     * data is removed from items and imageItems by identity and the strip is refreshed; the flag
     * is recomputed anyway.
     */
    public final void invoke(int position) {
        // imageItems and the strip are updated only when the card was still in items, so a
        // repeated call finds nothing to remove.
        if (MultipartFilesAdapter.getItems(this.adapter).remove(this.data)) {
            this.adapter.getImageItems().remove(this.data);
            this.adapter.notifyDataSetChanged();
        }
        // With no images left the flag is false. Otherwise it starts true and falls to false at
        // the first unloaded image, so loaded then unloaded ends false.
        if (this.adapter.getImageItems().isEmpty()) {
            this.adapter.setAllImagesLoaded(false);
            return;
        }
        this.adapter.setAllImagesLoaded(true);
        Iterator<ImageFileItem> it = this.adapter.getImageItems().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (!it.next().isLoaded()) {
                this.adapter.setAllImagesLoaded(false);
                break;
            }
        }
    }
}
