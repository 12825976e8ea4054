package us.zoom.proguard;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The client's dialog fragment base. Shown as a dialog it closes by dismissing; embedded, it
 * closes like a ZmBaseFragment.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * The animate flag is accepted and not acted on.
     */
    public void finishFragment(boolean animate) {
        if (getShowsDialog() && getDialog() != null) {
            dismissAllowingStateLoss();
        } else {
            ZmBaseFragment.finishHost(this, false, 0, null);
        }
    }

    /**
     * 1 is the fragment manager that holds this fragment, 2 the child fragment manager; any other
     * type, or 1 before the fragment is added, gives null.
     */
    @Nullable
    public FragmentManager getFragmentManagerByType(int type) {
        return ZmBaseFragment.managerByType(this, type);
    }
}
