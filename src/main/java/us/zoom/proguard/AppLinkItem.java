/*
 * A ListItem pairing the pending file or link data with the listener for its clicks in the
 * attachment strip; both are set once and non-null.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.mm.MMFilePreSendView;

/** A file or link entry of the attachment strip. */
public class AppLinkItem implements ListItem {
    @NonNull
    private final AppMessagePre data;
    @NonNull
    private final MMFilePreSendView.ClickListener clickListener;

    public AppLinkItem(@NonNull AppMessagePre data, @NonNull MMFilePreSendView.ClickListener clickListener) {
        this.data = data;
        this.clickListener = clickListener;
    }

    @NonNull
    public AppMessagePre getData() {
        return data;
    }

    @NonNull
    public MMFilePreSendView.ClickListener getClickListener() {
        return clickListener;
    }
}
