/*
 * Keeps its own copy of the rows' items in mData; subclasses create and bind the rows, while
 * setData replaces the whole list and redraws every row.
 */
package us.zoom.proguard;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over a list of items, which the subclass binds to its rows. */
public abstract class ZMBaseAdapter<T> extends RecyclerView.Adapter<ZMBaseAdapter.ViewHolder> {
    @NonNull
    protected final Context mContext;
    @NonNull
    protected final List<T> mData = new ArrayList<>();

    public ZMBaseAdapter(@NonNull Context context) {
        this.mContext = context;
    }

    /** Shows these items in place of the ones before. */
    public void setData(@Nullable List<T> data) {
        // The items are copied, so later changes to the caller's list show only after another
        // setData; passing mData itself would come out empty, since clear runs first, and null
        // just empties the list.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
