/*
 * Wraps one list row's view for a RecyclerView adapter, handing the item view straight to the base
 * holder.
 */
package us.zoom.proguard;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The holder of one row of the client's lists. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
