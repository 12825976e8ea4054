/*
 * Labels the default receiver as everyone; everything else is the base class's.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The meeting chat's input panel in a meeting: messages go to everyone unless an attendee is given. */
public class ConfChatInputFragment extends ConfBaseChatInputFragment {
    @Override
    protected int getDefaultReceiverNameRes() {
        return R.string.zm_mi_everyone;
    }
}
