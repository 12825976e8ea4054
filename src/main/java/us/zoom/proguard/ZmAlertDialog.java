package us.zoom.proguard;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/** The client's alert dialog: a title, a message and up to two buttons. */
public class ZmAlertDialog {

    public static class Builder {
        @NonNull
        private final AlertDialog.Builder builder;

        public Builder(@NonNull Context context) {
            builder = new AlertDialog.Builder(context);
        }

        @NonNull
        public Builder setTitle(@Nullable CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        @NonNull
        public Builder setMessage(@Nullable CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        @NonNull
        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        @NonNull
        public Builder setPositiveButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        @NonNull
        public Builder setNegativeButton(@StringRes int textId, @Nullable DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        @NonNull
        public AlertDialog create() {
            return builder.create();
        }
    }
}
