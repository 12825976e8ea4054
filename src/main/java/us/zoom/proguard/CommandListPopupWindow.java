/*
 * Builds the member list once, at construction, from the messenger's group for the session, leaves
 * me out, and shows the list in a PopupWindow anchored to the view. A tap closes the popup, finds
 * the last "@" before the cursor in the anchor's text, and reports the chosen member with that
 * start and length. The items and the list rows share positions, so a tapped position maps
 * straight to its member.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomGroup;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

/**
 * The @mention popup of a group (type 2): the group's members other than me, above the text box;
 * a tap tells the listener the member and where the "@" typed so far is.
 */
public class CommandListPopupWindow {
    public interface OnCommandClickListener {
        void onCommandClick(Object item, int start, int count);
    }

    @NonNull
    private final PopupWindow popupWindow;
    @NonNull
    private final View anchor;
    @NonNull
    private final List<ZmBuddyMetaInfo> items = new ArrayList<>();
    @Nullable
    private OnCommandClickListener listener;
    @Nullable
    private final String threadId;

    public CommandListPopupWindow(@NonNull Activity activity, @NonNull View anchor, int type, @NonNull String sessionId,
            @Nullable String threadId, boolean isGroup) {
        this.anchor = anchor;
        this.threadId = threadId;
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // No messenger, a session that is not a group, or an unknown group all give no group, and
        // the popup then lists nobody.
        ZoomGroup group = messenger == null || !isGroup ? null : messenger.getGroupById(sessionId);
        List<String> names = new ArrayList<>();
        for (int i = 0; group != null && i < group.getBuddyCount(); i++) {
            ZoomBuddy buddy = group.getBuddyAt(i);
            // Me is left out by comparing with the messenger's own buddy object. Names are added
            // in the same order as items, so their positions match.
            if (buddy != null && buddy != messenger.getMyself()) {
                items.add(ZmBuddyMetaInfo.fromZoomBuddy(buddy));
                names.add(buddy.getScreenName());
            }
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The popup closes before the listener runs, so the listener sees it already closed.
            dismiss();
            if (listener != null) {
                CharSequence text = anchor instanceof android.widget.TextView ? ((android.widget.TextView) anchor).getText() : "";
                // Without a TextView anchor the text is empty and the selection is -1, so end
                // becomes 0.
                int selection = anchor instanceof android.widget.TextView ? ((android.widget.TextView) anchor).getSelectionStart() : -1;
                int end = selection < 0 ? text.length() : selection;
                // For the text "hi @jo" with the cursor at 6, end is 6 and lastIndexOf('@', 5)
                // gives 3, so start 3 and count 3 cover "@jo". With no '@', the start is end and
                // the count is 0.
                int start = text.toString().lastIndexOf('@', end - 1);
                listener.onCommandClick(items.get(position), start < 0 ? end : start, start < 0 ? 0 : end - start);
            }
        });
        // The popup is not focusable (the last argument is false), so the anchor's window keeps
        // input focus, and a touch outside closes the popup.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * The listener is only read at tap time, so it may be set after the popup shows.
     */
    public void setOnCommandClickListener(@Nullable OnCommandClickListener listener) {
        this.listener = listener;
    }

    /** The members listed. */
    @NonNull
    public List<ZmBuddyMetaInfo> getItems() {
        // Returns a copy, so callers cannot change the list that the tap positions index into.
        return new ArrayList<>(items);
    }

    public void showPopup() {
        // Showing needs the anchor attached to a window; before that, the call does nothing.
        if (anchor.getWindowToken() != null) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
