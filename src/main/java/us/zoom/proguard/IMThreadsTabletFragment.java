/*
 * Opens the chat screen and its threads on a tablet by adding fragments to the root content view
 * of whatever fragment manager the caller passes. showAnchorMessage adds this chat fragment on the
 * back stack. showGroupThread and showBuddyThread build comment-screen arguments and share
 * showThread, which adds that fragment without a back-stack entry. Every method does nothing when
 * the manager is null.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMCommentActivity;
import com.belrozo.videobox.fragment.IMThreadsFragment;
import com.belrozo.videobox.fragment.MMThreadsBaseFragment;
import com.belrozo.videobox.model.ThreadUnreadInfo;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.view.mm.MMContentMessageAnchorInfo;

/**
 * The chat screen on a tablet: it goes into the fragment manager it is given (the tablet's chat
 * pane) on the back stack; a thread it opens takes its place there.
 */
public class IMThreadsTabletFragment extends IMThreadsFragment {

    /** Opens the chat at a message; useCache is accepted (the engine's messages are all local). */
    public static void showAnchorMessage(@Nullable FragmentManager fm, @NonNull MMContentMessageAnchorInfo anchorInfo,
            boolean useCache, int requestCode) {
        // Arguments are built before the manager is checked, and if buildAnchorArgs gives null the
        // chat is not opened at all.
        Bundle args = MMThreadsBaseFragment.buildAnchorArgs(anchorInfo);
        if (fm == null || args == null) {
            return;
        }
        IMThreadsTabletFragment fragment = new IMThreadsTabletFragment();
        fragment.setArguments(args);
        add(fm, fragment, IMThreadsTabletFragment.class.getName());
    }

    public static void showGroupThread(@Nullable FragmentManager fm, @NonNull String groupId, @Nullable String threadId,
            @Nullable ThreadUnreadInfo info) {
        // Groups pass true and no buddy; showBuddyThread passes false with the buddy, and
        // otherwise the two calls match.
        showThread(fm, MMCommentActivity.MMCommentsFragment.buildArgs(groupId, true, threadId, null, null, info));
    }

    public static void showBuddyThread(@Nullable FragmentManager fm, @Nullable ZmBuddyMetaInfo buddy,
            @NonNull String buddyJid, @Nullable String threadId, @Nullable ThreadUnreadInfo info) {
        showThread(fm, MMCommentActivity.MMCommentsFragment.buildArgs(buddyJid, false, threadId, null, buddy, info));
    }

    private static void showThread(@Nullable FragmentManager fm, @NonNull Bundle args) {
        if (fm == null) {
            return;
        }
        MMCommentActivity.MMCommentsFragment fragment = new MMCommentActivity.MMCommentsFragment();
        fragment.setArguments(args);
        // not on the back stack: the chat then finishes by popping its own entry, which would take the thread too
        fm.beginTransaction().add(android.R.id.content, fragment, MMCommentActivity.MMCommentsFragment.class.getName())
                .commit();
    }

    private static void add(@NonNull FragmentManager fm, @NonNull androidx.fragment.app.Fragment fragment,
            @NonNull String tag) {
        // The class name serves as both the fragment's tag and its back-stack name, so one back
        // press or a pop by that name removes exactly this chat.
        fm.beginTransaction().add(android.R.id.content, fragment, tag).addToBackStack(tag).commit();
    }
}
