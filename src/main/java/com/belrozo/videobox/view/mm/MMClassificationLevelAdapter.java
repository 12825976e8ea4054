/*
 * Shows a mixed list of plain objects as four kinds of row, chosen by each object's class. setData
 * replaces the whole list and redraws it, and getItemViewType maps each object's class to a type.
 * onCreateViewHolder inflates that type's layout, and onBindViewHolder writes the label's name,
 * the section's title or the classification's name into the row.
 */
package com.belrozo.videobox.view.mm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The classification list's rows, from MMClassificationLabelViewModel's items: the chat's label,
 * a divider, a section title, and one row a classification.
 */
public class MMClassificationLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LABEL = 0;
    private static final int TYPE_DIVIDER = 1;
    private static final int TYPE_SECTION = 2;
    private static final int TYPE_CLASSIFICATION = 3;

    public static class ClassificationLabelItem {
        @Nullable
        public String name;
    }

    public static class ClassificationDividerItem {
    }

    public static class ClassificationSectionItem {
        @NonNull
        public final String title;

        public ClassificationSectionItem(@NonNull String title) {
            this.title = title;
        }
    }

    @NonNull
    private final List<Object> items = new ArrayList<>();

    public void setData(@Nullable List<Object> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof ClassificationLabelItem) {
            return TYPE_LABEL;
        }
        if (item instanceof ClassificationDividerItem) {
            return TYPE_DIVIDER;
        }
        // Anything that is not a label, divider or section falls to the classification type,
        // whatever its class.
        return item instanceof ClassificationSectionItem ? TYPE_SECTION : TYPE_CLASSIFICATION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_LABEL ? R.layout.zm_classification_label_item
                : viewType == TYPE_DIVIDER ? R.layout.zm_classification_divider_item
                : viewType == TYPE_SECTION ? R.layout.zm_classification_section_item
                : R.layout.zm_classification_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
        // the inflated row.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // These casts need the root view of the label, section and classification layouts to be a
        // TextView; divider rows are left as inflated.
        if (item instanceof ClassificationLabelItem) {
            ((TextView) holder.itemView).setText(((ClassificationLabelItem) item).name);
        } else if (item instanceof ClassificationSectionItem) {
            ((TextView) holder.itemView).setText(((ClassificationSectionItem) item).title);
        } else if (item instanceof IMProtos.ChatClassificationInfo) {
            ((TextView) holder.itemView).setText(((IMProtos.ChatClassificationInfo) item).getName());
        }
    }
}
