/*
 * Shows the chat-info fragment for a group or a one-to-one chat by adding it over the activity's
 * content in the given fragment manager. Both entry points build the fragment with one id set and
 * the other null, then share one transaction helper.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMChatInfoActivity;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;

/** On a tablet, a chat's info opens beside the chat, in the same fragment manager. */
public class ChatInfoFragmentHelper {
    public static void showGroupInfo(@Nullable FragmentManager fm, @NonNull String groupId, int requestCode,
            @NonNull String tag) {
        show(fm, MMChatInfoActivity.MMChatInfoFragment.newInstance(groupId, null));
    }

    public static void showBuddyInfo(@Nullable FragmentManager fm, @Nullable ZmBuddyMetaInfo buddy,
            @NonNull String buddyJid, int requestCode, @NonNull String tag) {
        show(fm, MMChatInfoActivity.MMChatInfoFragment.newInstance(null, buddyJid));
    }

    private static void show(@Nullable FragmentManager fm, @NonNull MMChatInfoActivity.MMChatInfoFragment fragment) {
        // A null manager is ignored without any error, so nothing is shown.
        if (fm == null) {
            return;
        }
        String tag = MMChatInfoActivity.MMChatInfoFragment.class.getName();
        // The fragment is added, not replaced, over android.R.id.content and is put on the back
        // stack under the class name. Back then removes it and uncovers the chat beneath.
        fm.beginTransaction().add(android.R.id.content, fragment, tag).addToBackStack(tag).commit();
    }
}
