/*
 * Forwards a row's long press to a static handler chosen by type, holding the adapter as a plain
 * Object. Only type 0 is handled, by casting the adapter to MMChatsListAdapter. Any other type
 * returns false, which leaves the press unconsumed.
 */
package com.belrozo.videobox.view.mm;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A row's long press, handed to its adapter's handler for the type: 0 is a chats list row. */
public final class ViewHolderLongClickListener implements View.OnLongClickListener {
    private final Object adapter;
    private final RecyclerView.ViewHolder holder;
    private final int type;

    public ViewHolderLongClickListener(@NonNull Object adapter, @NonNull RecyclerView.ViewHolder holder, int type) {
        this.adapter = adapter;
        this.holder = holder;
        this.type = type;
    }

    @Override
    public boolean onLongClick(View view) {
        // The cast runs only for type 0, so for that type the adapter must be an
        // MMChatsListAdapter.
        return type == 0 && MMChatsListAdapter.handleItemLongClick((MMChatsListAdapter) adapter, holder, view);
    }
}
