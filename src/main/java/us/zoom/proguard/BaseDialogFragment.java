/*
 * A DialogFragment that closes and reaches fragment managers the same way whether shown as a
 * dialog or embedded in a screen, leaving the embedded case to ZmBaseFragment's static helpers.
 */
package us.zoom.proguard;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

/**
 * The client's dialog fragment base. Shown as a dialog it closes by dismissing; embedded, it
 * closes like a ZmBaseFragment.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * The animate flag is accepted and not acted on.
     */
    public void finishFragment(boolean animate) {
        // Both checks matter: getShowsDialog can be true before the dialog exists, and then the
        // host path is taken instead.
        if (getShowsDialog() && getDialog() != null) {
            // Allowing state loss lets the close happen even after the state has been saved,
            // without an exception.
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

    /** The dialog lays itself out again for each page the pager turns to, so it fits that page. */
    public void bindViewPager(@NonNull ViewPager viewPager) {
        // The listener is never removed, so binding the same pager twice lays the view out twice
        // per page change.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getView is null before the view is created and after it is destroyed; then the
                // page change does nothing.
                View view = getView();
                if (view != null) {
                    view.requestLayout();
                }
            }
        });
    }
}
