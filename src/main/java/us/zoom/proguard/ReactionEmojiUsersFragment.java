/*
 * Shows a plain list of who reacted to a message with one emoji. newInstance packs the session id,
 * message id and emoji into arguments. onCreateView resolves them through the messenger each time
 * the view is built, so the list reflects the engine's state at that moment rather than data
 * passed in. Any failed lookup leaves the list empty.
 */
package us.zoom.proguard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

/** A page of the reaction details: the names of the users who gave a message one emoji, from the engine. */
public class ReactionEmojiUsersFragment extends Fragment {
    private static final String ARG_SESSION_ID = "sessionId";
    private static final String ARG_MESSAGE_ID = "messageId";
    private static final String ARG_EMOJI = "emoji";

    @NonNull
    public static ReactionEmojiUsersFragment newInstance(@Nullable String sessionId, @Nullable String messageId,
            @NonNull String emoji) {
        ReactionEmojiUsersFragment fragment = new ReactionEmojiUsersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SESSION_ID, sessionId);
        args.putString(ARG_MESSAGE_ID, messageId);
        args.putString(ARG_EMOJI, emoji);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // Lets the list take part in nested scrolling with a scrolling parent.
        list.setNestedScrollingEnabled(true);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names()));
        return list;
    }

    /** The users' names as the engine knows them (their jid for one it does not). */
    @NonNull
    private List<String> names() {
        // requireArguments throws if the fragment was given no arguments, as happens when it is
        // not built through newInstance.
        Bundle args = requireArguments();
        List<String> names = new ArrayList<>();
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.findSessionById(args.getString(ARG_SESSION_ID));
        ZoomMessage message = session == null ? null : session.getMessageById(args.getString(ARG_MESSAGE_ID));
        // A missing messenger, session or message ends here with an empty list.
        if (message == null) {
            return names;
        }
        for (String jid : message.getReactionJids(args.getString(ARG_EMOJI))) {
            ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
            // A jid with no known buddy is shown as the raw jid, so every reaction still gets a
            // row.
            names.add(buddy != null ? buddy.getScreenName() : jid);
        }
        return names;
    }
}
