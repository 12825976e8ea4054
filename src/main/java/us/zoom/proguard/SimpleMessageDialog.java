/*
 * DialogFragment that shows either a string resource or a given text with an OK button. Both are
 * kept in its arguments, so they survive recreation. newInstance writes the arguments and
 * onCreateDialog reads them back. OK can also finish the hosting activity.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A message with an OK button. */
public class SimpleMessageDialog extends DialogFragment {
    private static final String ARG_MESSAGE = "messageId";
    private static final String ARG_FINISH = "finishActivityOnDismiss";
    /**
     * Whether this key is present decides which message shows.
     */
    private static final String ARG_MESSAGE_TEXT = "message";

    @NonNull
    public static SimpleMessageDialog newInstance(int messageId, boolean finishActivityOnDismiss) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageId);
        args.putBoolean(ARG_FINISH, finishActivityOnDismiss);
        dialog.setArguments(args);
        return dialog;
    }

    /** The same dialog with a message text. */
    @NonNull
    public static SimpleMessageDialog newInstance(@NonNull String message) {
        // Reuses the resource form with id 0 and no finish, then adds the text. The text wins in
        // onCreateDialog, so id 0 is never resolved.
        SimpleMessageDialog dialog = newInstance(0, false);
        dialog.requireArguments().putString(ARG_MESSAGE_TEXT, message);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString(ARG_MESSAGE_TEXT) != null
                        ? requireArguments().getString(ARG_MESSAGE_TEXT) : getString(requireArguments().getInt(ARG_MESSAGE)))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The null check covers a fragment that no longer has an activity when the
                    // button fires.
                    if (requireArguments().getBoolean(ARG_FINISH) && getActivity() != null) {
                        getActivity().finish();
                    }
                })
                .create();
    }
}
