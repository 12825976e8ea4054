package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The meeting chat's input panel in a webinar: messages go to the panelists unless an attendee is given. */
public class ConfWebinarChatInputFragment extends ConfBaseChatInputFragment {
    @Override
    protected int getDefaultReceiverNameRes() {
        return R.string.zm_webinar_txt_hosts_and_panelists;
    }
}
