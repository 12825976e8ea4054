/*
 * Answers any tap on such a message with a short toast. The item is never read, so a null item is
 * accepted.
 */
package com.belrozo.videobox.view.mm.message;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.videomeetings.R;

/** A meeting chat's message that this client can't show (ClickDispatcher's other types). */
public class MessagePMCUnSupportView {
    /** A tap on the message: a toast says it can't be shown. */
    public static void handleClick(@Nullable MMMessageItem item, @NonNull View view) {
        Toast.makeText(view.getContext(), R.string.zm_mm_msg_pmc_unsupported, Toast.LENGTH_SHORT).show();
    }
}
