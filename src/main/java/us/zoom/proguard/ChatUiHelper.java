/*
 * Holds steps that the chat screens share: finding a message's sender through the messenger, and
 * starting the chat search with an implicit intent.
 */
package us.zoom.proguard;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMMessageItem;

/** The chat screens' shared steps. */
public class ChatUiHelper {
    /** The search in a chat's messages, which no screen here holds. */
    public static final String ACTION_CHAT_SEARCH = "com.belrozo.videobox.action.CHAT_SEARCH";
    /**
     * The key under which the session id goes to the search; the receiver must read this same key.
     */
    public static final String EXTRA_SESSION_ID = "sessionId";

    /** The sender of a message, when the engine knows it. */
    @Nullable
    public static ZmBuddyMetaInfo getSenderInfo(@Nullable MMMessageItem item) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (item == null || messenger == null) {
            return null;
        }
        // The sender is looked up by the message's fromJid, and a jid the messenger does not know
        // gives null.
        ZoomBuddy sender = messenger.getBuddyWithJID(item.fromJid);
        return sender == null ? null : ZmBuddyMetaInfo.fromZoomBuddy(sender);
    }

    /** Hands on to the chat search with the session to search in. */
    public static void showChatSearch(@NonNull Fragment fragment, int requestCode, @Nullable String sessionId) {
        Intent intent = new Intent(ACTION_CHAT_SEARCH);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        // The result comes back to the fragment's onActivityResult under requestCode. A null
        // sessionId is still put as an extra.
        fragment.startActivityForResult(intent, requestCode);
    }
}
