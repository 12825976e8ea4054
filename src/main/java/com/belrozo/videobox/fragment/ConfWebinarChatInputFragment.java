/*
 * Labels the default receiver with the webinar's hosts-and-panelists string; receiver handling and
 * sending are the base class's unchanged.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The meeting chat's input panel in a webinar: it reads "Hosts and panelists" and sends, as the base does, to everyone unless an attendee is given. */
public class ConfWebinarChatInputFragment extends ConfBaseChatInputFragment {
    @Override
    protected int getDefaultReceiverNameRes() {
        return R.string.zm_webinar_txt_hosts_and_panelists;
    }
}
