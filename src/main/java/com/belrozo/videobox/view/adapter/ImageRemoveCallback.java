package com.belrozo.videobox.view.adapter;

import ea.l_2;

import fa.i_2;

import java.util.Iterator;

import us.zoom.proguard.ImageFileItem;
import us.zoom.proguard.ImageItem;

import v9.h;

/**
 * Removes one image from the adapter and then recomputes allImagesLoaded.
 */
final class ImageRemoveCallback extends i_2 implements l_2<Integer, h> {
    public final MultipartFilesAdapter adapter;
    public final ImageItem data;

    public ImageRemoveCallback(MultipartFilesAdapter multipartFilesAdapter, ImageItem imageItem) {
        super(1);
        this.adapter = multipartFilesAdapter;
        this.data = imageItem;
    }

    @Override
    public h invoke(Integer num) {
        invoke(num.intValue());
        return h.a;
    }

    /**
     * i2 indexes items, while data is removed from imageItems by identity. Out of range skips
     * removal, but the flag is recomputed anyway.
     */
    public final void invoke(int i2) {
        if (i2 >= 0 && i2 < MultipartFilesAdapter.getItems(this.adapter).size()) {
            MultipartFilesAdapter.getItems(this.adapter).remove(i2);
            this.adapter.getImageItems().remove(this.data);
        }
        // No images gives false. Otherwise the flag is true only if every remaining image reports
        // loaded.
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
