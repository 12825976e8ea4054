/*
 * Keeps one target object and an action type. On a click, the target is cast to the class that
 * type selects and passed with the view, so a mismatched pairing fails with a ClassCastException
 * only at click time.
 */
package com.belrozo.videobox.view.mm;

import android.view.View;

import com.belrozo.videobox.view.mm.message.MessageDeepLinkJoinRequestView;

import us.zoom.proguard.ClickActionHandler;
import us.zoom.proguard.ViewActionHandler;

// Routes a click to the static handler selected by the action type.
public final class ViewClickDispatcher implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0:
                MMRemindersFragment.handleViewClick((MMRemindersFragment) this.target, view);
                return;
            case 1:
                // MMChatsListAdapter builds this with type 1 for its starred header.
                MMChatsListAdapter.handleStarredHeaderClick((MMChatsListAdapter) this.target, view);
                return;
            case 2:
                MessageDeepLinkJoinRequestView.handleViewClick((MessageDeepLinkJoinRequestView) this.target, view);
                return;
            case 3:
                ViewActionHandler.handleAction((ViewActionHandler) this.target, view);
                return;
            // Any value outside 0 to 3, negatives included, reaches this handler.
            default:
                ClickActionHandler.handleClick((ClickActionHandler) this.target, view);
                return;
        }
    }

    public ViewClickDispatcher(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }
}
