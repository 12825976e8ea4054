/*
 * Routes a view click to one of several static click handlers, picked by the integer type fixed at
 * construction. The target is cast to the class that matches the type and passed along with the
 * clicked view.
 */
package com.belrozo.videobox.view.mm;

import android.view.View;

import com.belrozo.videobox.view.mm.message.MessageDeepLinkJoinRequestView;
import com.belrozo.videobox.view.mm.message.MessagePMCUnSupportView;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;

    public final Object target;

    public ClickDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Types 0 to 3 each map to one handler. Any other value, negative ones included, takes the
        // default branch. The target must be an instance of the class cast for its type, or the
        // cast throws ClassCastException.
        switch (type) {
            case 0:
                MMChatsListView.handleClick((MMChatsListView) target, v);
                break;
            case 1:
                MMSessionFilesFragment.handleClick((MMSessionFilesFragment) target, v);
                break;
            case 2:
                MMChatsListAdapter.handleFolderHeaderClick((MMChatsListAdapter) target, v);
                break;
            case 3:
                MessageDeepLinkJoinRequestView.handleClick((MessageDeepLinkJoinRequestView) target, v);
                break;
            default:
                MessagePMCUnSupportView.handleClick((MMMessageItem) target, v);
                break;
        }
    }
}
