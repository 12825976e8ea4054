/*
 * Builds AlertDialogs through a Builder that only stores settings; create reads them into a fresh
 * dialog, adding each part only if it was set, and wraps a ListAdapter in a ListView set as the
 * dialog's view. A dialog given no title, message, buttons or adapter comes out empty.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * The client's alert: a title, a message or a list of entries, and up to two buttons. A tap on an
 * entry tells the list's listener and closes the alert; a button closes it after its listener.
 */
public class ZmAlertDialog extends AlertDialog {

    /**
     * Protected, so outside subclasses the Builder's create is the way to make one.
     */
    protected ZmAlertDialog(@NonNull Context context) {
        super(context);
    }

    public static class Builder {
        @NonNull
        private final Context context;
        @Nullable
        private CharSequence title;
        @Nullable
        private CharSequence message;
        @Nullable
        private CharSequence positiveText;
        @Nullable
        private DialogInterface.OnClickListener positiveListener;
        @Nullable
        private CharSequence negativeText;
        @Nullable
        private DialogInterface.OnClickListener negativeListener;
        @Nullable
        private ListAdapter adapter;
        @Nullable
        private DialogInterface.OnClickListener itemListener;
        /**
         * Defaults to true; false keeps Back from cancelling the dialog.
         */
        private boolean cancelable = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        @NonNull
        public Builder setTitle(int titleId) {
            // The string is resolved now, from the builder's context, not when the dialog is
            // shown.
            return setTitle(context.getString(titleId));
        }

        @NonNull
        public Builder setTitle(@Nullable CharSequence title) {
            this.title = title;
            return this;
        }

        @NonNull
        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        @NonNull
        public Builder setMessage(@Nullable CharSequence message) {
            this.message = message;
            return this;
        }

        @NonNull
        public Builder setPositiveButton(int textId, @Nullable DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        @NonNull
        public Builder setPositiveButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        @NonNull
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Unlike the positive button there is only a resource-id form, resolved here; a null
         * listener still adds the button, since create checks only the text.
         */
        @NonNull
        public Builder setNegativeButton(int textId, @Nullable DialogInterface.OnClickListener listener) {
            negativeText = context.getString(textId);
            negativeListener = listener;
            return this;
        }

        /** The entries of a menu; the listener gets the tapped entry's position. */
        @NonNull
        public Builder setAdapter(@NonNull ListAdapter adapter, @Nullable DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.itemListener = listener;
            return this;
        }

        @NonNull
        public ZmAlertDialog create() {
            ZmAlertDialog dialog = new ZmAlertDialog(context);
            // Settings are read once here, so changing the builder afterwards does not affect this
            // dialog, except for the list listener below.
            dialog.setCancelable(cancelable);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (adapter != null) {
                ListView list = new ListView(context);
                list.setAdapter(adapter);
                // itemListener is read from the builder when an entry is tapped, not copied now,
                // so a later setAdapter on this builder changes what this dialog's taps call; the
                // dialog, not the ListView, is passed as the DialogInterface.
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (itemListener != null) {
                        itemListener.onClick(dialog, position);
                    }
                    // Runs after the listener returns, so the listener still sees the dialog
                    // showing.
                    dialog.dismiss();
                });
                dialog.setView(list);
            }
            return dialog;
        }
    }
}
