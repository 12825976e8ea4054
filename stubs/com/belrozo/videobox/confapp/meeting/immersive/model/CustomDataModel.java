/*
 * Stand-in for the meeting engine's immersive scene model (part of the client's native meeting
 * engine): a node of a scene (a canvas, or a seat on it) with the nodes it holds; a seat gets the
 * render unit that draws it while a video view renders the canvas.
 */
package com.belrozo.videobox.confapp.meeting.immersive.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.NoSuchElementException;

import us.zoom.common.render.units.ZmBaseRenderUnit;

public class CustomDataModel {
    private final List<CustomDataModel> children = new ArrayList<>();
    @Nullable
    private ZmBaseRenderUnit renderUnit;

    public void add(@NonNull CustomDataModel child) {
        children.add(child);
    }

    @Nullable
    public ZmBaseRenderUnit getRenderUnit() {
        return renderUnit;
    }

    public void setRenderUnit(@Nullable ZmBaseRenderUnit renderUnit) {
        this.renderUnit = renderUnit;
    }

    /** The nodes this one holds, depth first. */
    @NonNull
    public Iterator iterator() {
        return new Iterator(this);
    }

    public static class Iterator implements java.util.Iterator<CustomDataModel> {
        private final Deque<CustomDataModel> pending = new ArrayDeque<>();

        Iterator(@NonNull CustomDataModel root) {
            pushChildren(root);
        }

        private void pushChildren(@NonNull CustomDataModel model) {
            for (int i = model.children.size() - 1; i >= 0; i--) {
                pending.push(model.children.get(i));
            }
        }

        @Override
        public boolean hasNext() {
            return !pending.isEmpty();
        }

        @Override
        public CustomDataModel next() {
            if (pending.isEmpty()) {
                throw new NoSuchElementException();
            }
            CustomDataModel next = pending.pop();
            pushChildren(next);
            return next;
        }
    }
}
