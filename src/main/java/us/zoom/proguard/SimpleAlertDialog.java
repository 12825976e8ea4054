/*
 * Thin wrapper over the platform AlertDialog.Builder that offers only a message, a positive button
 * and create.
 */
package us.zoom.proguard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A message with one button, made by a Builder. */
public class SimpleAlertDialog {
    public static class Builder {
        /**
         * Every setter forwards to this builder and returns this Builder, so calls chain and
         * create reflects all earlier settings.
         */
        private final AlertDialog.Builder builder;

        public Builder(@NonNull Context context) {
            builder = new AlertDialog.Builder(context);
        }

        @NonNull
        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        @NonNull
        public Builder setPositiveButton(int textId, @Nullable DialogInterface.OnClickListener listener) {
            // A null listener still shows the button; tapping it just closes the dialog.
            builder.setPositiveButton(textId, listener);
            return this;
        }

        @NonNull
        public Dialog create() {
            return builder.create();
        }
    }
}
