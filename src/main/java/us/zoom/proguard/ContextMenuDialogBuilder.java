/*
 * Shows a list-style menu as a dialog fragment. The Builder gathers the adapter, the click
 * listener and the header, and build() puts them into plain fields of a new fragment rather than
 * its arguments bundle, so they exist only in that instance. onCreateDialog wraps a ListView
 * around them. The item-click handler turns a list position into an adapter index, calls the
 * listener and then dismisses.
 */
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
 * A context menu shown as a dialog: a list of the adapter's entries under an optional header; a
 * tap tells the listener and closes the menu. Made by a Builder. A menu that the system recreates has lost its adapter and
 * closes.
 */
public class ContextMenuDialogBuilder extends DialogFragment {
    /**
     * The fragment tag that show(fm) uses, so a host can look the menu up with findFragmentByTag.
     */
    private static final String TAG = "ContextMenuDialog";

    @Nullable
    private ContextMenuAdapter<?> adapter;
    @Nullable
    private OnContextMenuClickListener listener;
    @Nullable
    private View headerView;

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
        // A recreated fragment has null fields. It dismisses allowing state loss, and still
        // returns a dialog because this method may not return null.
        if (adapter == null) {
            dismissAllowingStateLoss();
            return dialog;
        }
        ListView list = new ListView(requireContext());
        if (headerView != null) {
            // A view can have only one parent, so a header still attached from an earlier dialog
            // is detached first; adding it while attached would throw.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            list.addHeaderView(headerView, null, false);
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // position counts header rows too. With one header, the first entry is position 1
                // and reaches the listener as 0.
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
        private View headerView;

        public Builder(@NonNull Context context) {
        }

        /** A view above the entries (a title); it takes no taps. */
        @NonNull
        public Builder setHeaderView(@Nullable View headerView) {
            this.headerView = headerView;
            return this;
        }

        @NonNull
        public Builder setMenuAdapter(@NonNull ContextMenuAdapter<?> adapter,
                @Nullable OnContextMenuClickListener listener) {
            this.adapter = adapter;
            this.listener = listener;
            return this;
        }

        @NonNull
        public ContextMenuDialogBuilder build() {
            ContextMenuDialogBuilder menu = new ContextMenuDialogBuilder();
            menu.adapter = adapter;
            menu.listener = listener;
            menu.headerView = headerView;
            return menu;
        }
    }
}
