/*
 * Builds a vertical row in code, pads it and inflates its content into itself. setMessageItem
 * shows the sender and text and keeps the item, which both button handlers read later. Approve
 * goes through ClickDispatcher with type 3 to handleClick, and Decline goes through
 * ViewClickDispatcher with type 2 to handleViewClick. Each handler passes the item's message id to
 * the engine's deep link manager and does nothing when there is no messenger or no item yet.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.view.mm.ClickDispatcher;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.ViewClickDispatcher;

import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.videomeetings.R;

/**
 * A chat list's row for a request to join the channel (the action message of type 29): who asked,
 * the request's text, and Approve and Decline, which answer the request in the engine.
 */
public class MessageDeepLinkJoinRequestView extends LinearLayout {
    private final TextView sender;
    private final TextView message;
    @Nullable
    private MMMessageItem item;

    public MessageDeepLinkJoinRequestView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Converts dp to pixels: at density 2.0, 16 becomes 32, so the sides get 32 pixels and top
        // and bottom 16.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        // Inflating with this view as root attaches the layout's views to the row itself, which
        // lets the findViewById calls below find them.
        inflate(context, R.layout.zm_mm_message_deeplink_join_request, this);
        sender = findViewById(R.id.txtSender);
        message = findViewById(R.id.txtMessage);
        findViewById(R.id.btnApprove).setOnClickListener(new ClickDispatcher(this, 3));
        findViewById(R.id.btnDecline).setOnClickListener(new ViewClickDispatcher(this, 2));
    }

    public void setMessageItem(@NonNull MMMessageItem item) {
        this.item = item;
        sender.setText(item.fromScreenName);
        message.setText(item.message);
    }

    /** Approve: the requester joins the channel. */
    public static void handleClick(@NonNull MessageDeepLinkJoinRequestView view, @NonNull View button) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // A tap before setMessageItem has no item and does nothing.
        if (messenger != null && view.item != null) {
            messenger.getDeepLinkManager().approveJoinRequest(view.item.messageId);
        }
    }

    /** Decline: the request is turned down. */
    public static void handleViewClick(@NonNull MessageDeepLinkJoinRequestView view, @NonNull View button) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger != null && view.item != null) {
            messenger.getDeepLinkManager().declineJoinRequest(view.item.messageId);
        }
    }
}
