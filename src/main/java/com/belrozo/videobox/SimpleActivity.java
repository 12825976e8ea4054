/*
 * Shows an arbitrary fragment in a bare activity and routes the result to the caller. show builds
 * an intent from a class name and an arguments Bundle. It then starts the activity for a result
 * from the caller, which may be a Fragment or an Activity. onCreate instantiates the class through
 * the fragment factory and adds it. onBackPressed asks that fragment before the activity handles
 * Back.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.proguard.ZmBaseFragment;
import us.zoom.uicommon.activity.ZMActivity;

/**
 * Hosts one fragment, given by class name with its arguments, in android.R.id.content. The
 * fragment sets the result for the caller's request code and finishes this activity through
 * ZmBaseFragment.finishFragment. Back goes to the fragment first.
 */
public class SimpleActivity extends ZMActivity {

    public static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
    public static final String EXTRA_FRAGMENT_ARGS = "fragmentArgs";
    public static final String EXTRA_SESSION_TYPE = "sessionType";
    public static final String EXTRA_ANIMATION = "animation";
    public static final String EXTRA_NO_TITLE = "noTitle";
    public static final String EXTRA_WINDOW_MODE = "windowMode";

    /** A hosted fragment that takes Back first; true means it handled it. */
    public interface ExtListener {
        boolean onBackPressed();
    }

    /**
     * Short form: sessionType 0, animation 0, noTitle false and windowMode 0.
     */
    public static void show(@NonNull Object caller, @NonNull String fragmentClass, @Nullable Bundle args,
                            int requestCode) {
        show(caller, 0, fragmentClass, args, requestCode, 0, false, 0);
    }

    /**
     * caller is a Fragment or an Activity; the result comes back to it for requestCode.
     * sessionType, animation, noTitle and windowMode are stored as extras and not acted on.
     */
    public static void show(@NonNull Object caller, int sessionType, @NonNull String fragmentClass,
                            @Nullable Bundle args, int requestCode, int animation, boolean noTitle,
                            int windowMode) {
        Context context;
        // A fragment with no context is not attached, so the call returns without starting
        // anything.
        if (caller instanceof Fragment) {
            context = ((Fragment) caller).getContext();
            if (context == null) {
                return;
            }
        } else if (caller instanceof Activity) {
            context = (Activity) caller;
        } else {
            // Any other caller type is a programming error and is thrown at once, not ignored.
            throw new IllegalArgumentException("caller must be a Fragment or an Activity");
        }
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass);
        // args may be null; the fragment then gets null arguments.
        intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        intent.putExtra(EXTRA_SESSION_TYPE, sessionType);
        intent.putExtra(EXTRA_ANIMATION, animation);
        intent.putExtra(EXTRA_NO_TITLE, noTitle);
        intent.putExtra(EXTRA_WINDOW_MODE, windowMode);
        // Starting from the fragment delivers the result to that fragment's onActivityResult, not
        // the activity's.
        if (caller instanceof Fragment) {
            ((Fragment) caller).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) caller).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the fragment manager restores the hosted fragment, so it is not
        // created twice.
        if (savedInstanceState != null) {
            return;
        }
        // Without a class name there is nothing to show.
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
        if (name == null) {
            finish();
            return;
        }
        // The fragment factory throws if the class can't be loaded, isn't a Fragment or lacks a
        // public no-argument constructor.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS));
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, name)
                .commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // ExtListener is asked first. A fragment that is both an ExtListener and a ZmBaseFragment
        // gets only its ExtListener answer. Any other fragment counts as not handled.
        boolean handled = fragment instanceof ExtListener ? ((ExtListener) fragment).onBackPressed()
                : fragment instanceof ZmBaseFragment && ((ZmBaseFragment) fragment).onBackPressed();
        if (handled) {
            return;
        }
        super.onBackPressed();
    }
}
