/*
 * One immersive page whose work is done by a ZmImmersiveFragmentProxy. Each lifecycle step is
 * forwarded to the proxy. In addition, ZmImmersiveMgr is told the page is up once the activity
 * exists and down when the view goes. reloadAll and updateImmersiveMode are passed straight
 * through.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.videomeetings.R;

/** An immersive page: one template's canvas; its lifecycle goes to a ZmImmersiveFragmentProxy. */
public class ZmImmersiveFragment extends Fragment {
    private static final String TAG = "ZmImmersiveFragment";

    /**
     * Each page owns its own proxy, labelled with the fragment's TAG.
     */
    private final ZmImmersiveFragmentProxy mProxy = new ZmImmersiveFragmentProxy(TAG);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_immersive_page, container, false);
        // The proxy takes the view first, before any other proxy call.
        mProxy.initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProxy.onActivityCreated(this);
        // The page is marked up only after the proxy's onActivityCreated, so the manager sees a
        // prepared page.
        ZmImmersiveMgr.getInstance().setPageUp(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mProxy.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mProxy.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The page is marked down before the proxy releases the view.
        ZmImmersiveMgr.getInstance().setPageUp(this, false);
        mProxy.onDestroyView();
    }

    public void reloadAll() {
        mProxy.reloadAll(this);
    }

    public void updateImmersiveMode() {
        mProxy.updateImmersiveMode(this);
    }
}
