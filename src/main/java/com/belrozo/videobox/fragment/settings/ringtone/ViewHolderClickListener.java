package com.belrozo.videobox.fragment.settings.ringtone;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.view.mm.MMChatsListAdapter;

/** A row's click, handed to its adapter's handler for the type: 1 is a chats list row. */
public final class ViewHolderClickListener implements View.OnClickListener {
    private final Object adapter;
    private final RecyclerView.ViewHolder holder;
    private final int type;

    public ViewHolderClickListener(@NonNull Object adapter, @NonNull RecyclerView.ViewHolder holder, int type) {
        this.adapter = adapter;
        this.holder = holder;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (type == 1) {
            MMChatsListAdapter.handleItemClick((MMChatsListAdapter) adapter, holder, view);
        }
    }
}
