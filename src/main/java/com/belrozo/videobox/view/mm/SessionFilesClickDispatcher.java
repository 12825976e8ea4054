/*
 * Holds a fragment and an action type and forwards each view click to a static handler of that
 * fragment: 0 selects the more handler, and every other value selects the retry handler.
 */
package com.belrozo.videobox.view.mm;

import android.view.View;

public final class SessionFilesClickDispatcher implements View.OnClickListener {
    public final int actionType;
    public final MMSessionFilesFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0:
                MMSessionFilesFragment.onMoreClicked(this.fragment, view);
                return;
            default:
                MMSessionFilesFragment.onRetryClicked(this.fragment, view);
                return;
        }
    }

    public SessionFilesClickDispatcher(MMSessionFilesFragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }
}
