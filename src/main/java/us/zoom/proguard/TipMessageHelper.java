/*
 * Shows a tip as a TipFragment dialog tagged with the tip's name, first dismissing any dialog
 * already under that tag. The message travels in the fragment's arguments, and TipFragment's view
 * reads it back.
 */
package us.zoom.proguard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/** Shows the meeting's tips: a small dialog with the message, tagged with the tip's name. */
public class TipMessageHelper {
    private static final String ARG_MESSAGE = "message";

    /** Shows the tip; a tip of the same name that still shows is closed first. */
    public static void showTip(@NonNull FragmentManager fragmentManager, @NonNull TipMessage tip) {
        // Once state is saved, showing a dialog would throw, so the tip is dropped, not deferred.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        Fragment shown = fragmentManager.findFragmentByTag(tip.getName());
        // instanceof also rules out null, so with no earlier tip nothing is dismissed. The
        // allowing-state-loss form skips the saved-state check.
        if (shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
        }
        TipFragment fragment = new TipFragment();
        Bundle args = new Bundle();
        // A null message is stored as null and shows as empty text.
        args.putString(ARG_MESSAGE, tip.getMessage());
        fragment.setArguments(args);
        fragment.show(fragmentManager, tip.getName());
    }

    /** The tip's dialog: its message; a tap outside closes it. */
    public static class TipFragment extends DialogFragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            // The layout's root must be a TextView, or this cast fails.
            TextView message = (TextView) inflater.inflate(R.layout.zm_tip_message, container, false);
            message.setText(requireArguments().getString(ARG_MESSAGE));
            return message;
        }
    }
}
