package us.zoom.proguard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A context menu shown as a dialog: a list of the adapter's entries; a tap tells the listener and
 * closes the menu. Made by a Builder. A menu that the system recreates has lost its adapter and
 * closes.
 */
public class ContextMenuDialogBuilder extends DialogFragment {
    private static final String TAG = "ContextMenuDialog";

    @Nullable
    private ContextMenuAdapter<?> adapter;
    @Nullable
    private OnContextMenuClickListener listener;
    @Nullable
    private View titleView;

    @NonNull
    public static Builder create(@NonNull Context context) {
        return new Builder(context);
    }

    public void show(@NonNull FragmentManager fm) {
        show(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        if (adapter == null) {
            dismissAllowingStateLoss();
            return dialog;
        }
        ListView list = new ListView(requireContext());
        if (titleView != null) {
            if (titleView.getParent() instanceof ViewGroup) {
                ((ViewGroup) titleView.getParent()).removeView(titleView);
            }
            list.addHeaderView(titleView, null, false);
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onContextMenuClick(view, position - list.getHeaderViewsCount());
            }
            dismiss();
        });
        dialog.setContentView(list);
        return dialog;
    }

    /** The menu takes its context from the host it is shown in. */
    public static class Builder {
        @Nullable
        private ContextMenuAdapter<?> adapter;
        @Nullable
        private OnContextMenuClickListener listener;
        @Nullable
        private View titleView;

        public Builder(@NonNull Context context) {
        }

        @NonNull
        public Builder setMenuAdapter(@NonNull ContextMenuAdapter<?> adapter,
                @Nullable OnContextMenuClickListener listener) {
            this.adapter = adapter;
            this.listener = listener;
            return this;
        }

        /** A row above the entries (not tapped as one). */
        @NonNull
        public Builder setTitleView(@Nullable View titleView) {
            this.titleView = titleView;
            return this;
        }

        @NonNull
        public ContextMenuDialogBuilder build() {
            ContextMenuDialogBuilder menu = new ContextMenuDialogBuilder();
            menu.titleView = titleView;
            menu.adapter = adapter;
            menu.listener = listener;
            return menu;
        }
    }
}
