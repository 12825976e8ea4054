/*
 * Gives fragments one way to close, pass back a result and find fragment managers, all through two
 * static helpers that also work on any Fragment. Closing depends on the host: inside a
 * SimpleActivity the whole activity finishes, elsewhere the fragment itself is popped or removed.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;

/**
 * The client's fragment base. It closes itself through finishFragment: a fragment hosted by a
 * SimpleActivity finishes that activity, any other is taken out of its fragment manager.
 */
public class ZmBaseFragment extends Fragment {

    /**
     * The animate flag is accepted and not acted on.
     */
    public void finishFragment(boolean animate) {
        // Passes withResult false, so the host activity's result is left as it was.
        finishHost(this, false, 0, null);
    }

    public void finishFragment(int resultCode) {
        finishFragment(resultCode, null);
    }

    /**
     * The result goes to the caller of the SimpleActivity; it is only set when this fragment is
     * hosted by one.
     */
    public void finishFragment(int resultCode, @Nullable Intent data) {
        finishHost(this, true, resultCode, data);
    }

    /**
     * SimpleActivity forwards Back here. True means the fragment handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 1 is the fragment manager that holds this fragment, 2 the child fragment manager; any other
     * type, or 1 before the fragment is added, gives null.
     */
    @Nullable
    public FragmentManager getFragmentManagerByType(int type) {
        return managerByType(this, type);
    }

    /**
     * True unless a fragment with this tag is already in fm. The args are not looked at.
     */
    public static boolean shouldShow(@NonNull FragmentManager fm, @NonNull String tag, @Nullable Bundle args) {
        return fm.findFragmentByTag(tag) == null;
    }

    static void finishHost(@NonNull Fragment fragment, boolean withResult, int resultCode, @Nullable Intent data) {
        Activity activity = fragment.getActivity();
        if (activity instanceof SimpleActivity) {
            // The activity finishes even if it holds other fragments.
            if (withResult) {
                activity.setResult(resultCode, data);
            }
            activity.finish();
            return;
        }
        // A fragment not attached to a manager has nothing to remove, so nothing happens.
        if (!fragment.isAdded()) {
            return;
        }
        // A fragment added to the back stack under its tag is popped; any other is removed.
        FragmentManager fm = fragment.getParentFragmentManager();
        String tag = fragment.getTag();
        if (tag != null) {
            // Searches from the top of the back stack down; popBackStack with the inclusive flag
            // drops the newest entry named by the tag and every entry above it.
            for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
                if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                    fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return;
                }
            }
        }
        // Both popBackStack and commit are asynchronous, so the fragment is still attached when
        // this method returns.
        fm.beginTransaction().remove(fragment).commit();
    }

    @Nullable
    static FragmentManager managerByType(@NonNull Fragment fragment, int type) {
        if (type == 1) {
            return fragment.isAdded() ? fragment.getParentFragmentManager() : null;
        }
        if (type == 2) {
            // Unlike type 1 there is no isAdded check; getChildFragmentManager throws if the
            // fragment has no host yet.
            return fragment.getChildFragmentManager();
        }
        return null;
    }
}
