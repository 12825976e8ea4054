/*
 * Shows a chat's info screen for a group or a contact. showGroupInfo and showBuddyInfo start the
 * activity for a result, carrying the ids as extras. onCreate moves those ids into the fragment's
 * arguments. The fragment looks them up through the messenger when it builds its view.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomGroup;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMChatBuddiesGridView;

import us.zoom.proguard.ZmBaseFragment;
import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * A chat's info: a group's name with its members (MMChatBuddiesGridView), or a contact's name.
 * The chat screen opens it for a result (its request code).
 */
public class MMChatInfoActivity extends ZMActivity {
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_BUDDY_ID = "buddyId";
    public static final String EXTRA_CONTACT = "contact";

    /**
     * A fragment with no context is not attached. Then nothing is started and no result will come
     * back.
     */
    public static void showGroupInfo(@NonNull Fragment fragment, @NonNull String groupId, int requestCode) {
        if (fragment.getContext() == null) {
            return;
        }
        // Only the group id is set, so the fragment gets a null buddy id.
        Intent intent = new Intent(fragment.getContext(), MMChatInfoActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void showBuddyInfo(@NonNull ZMActivity activity, @Nullable ZmBuddyMetaInfo buddy,
            @NonNull String buddyJid, int requestCode) {
        Intent intent = new Intent(activity, MMChatInfoActivity.class);
        intent.putExtra(EXTRA_BUDDY_ID, buddyJid);
        intent.putExtra(EXTRA_CONTACT, buddy);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the fragment manager restores the fragment under its class-name tag.
        // Adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, MMChatInfoFragment.newInstance(
                            getIntent().getStringExtra(EXTRA_GROUP_ID), getIntent().getStringExtra(EXTRA_BUDDY_ID)),
                            MMChatInfoFragment.class.getName())
                    .commit();
        }
    }

    /** The info's screen: the chat's name and, for a group, its members. */
    public static class MMChatInfoFragment extends ZmBaseFragment {
        @NonNull
        public static MMChatInfoFragment newInstance(@Nullable String groupId, @Nullable String buddyJid) {
            MMChatInfoFragment fragment = new MMChatInfoFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_GROUP_ID, groupId);
            args.putString(EXTRA_BUDDY_ID, buddyJid);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.zm_mm_chat_info, container, false);
            TextView title = view.findViewById(R.id.txtTitle);
            MMChatBuddiesGridView members = view.findViewById(R.id.gvBuddies);
            // Back finishes through finishFragment(false).
            view.findViewById(R.id.btnBack).setOnClickListener(v -> finishFragment(false));
            ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
            String groupId = requireArguments().getString(EXTRA_GROUP_ID);
            // With no messenger, the layout is returned as inflated: no title and the grid
            // visible.
            if (messenger == null) {
                return view;
            }
            // The group is tried first. Only when no group is found is the buddy id used to name a
            // contact.
            ZoomGroup group = messenger.getGroupById(groupId);
            if (group != null) {
                title.setText(group.getGroupDisplayName(getContext()));
                members.setGroupId(groupId);
            } else {
                ZoomBuddy buddy = messenger.getBuddyWithJID(requireArguments().getString(EXTRA_BUDDY_ID));
                // An unknown contact leaves the title empty instead of failing.
                title.setText(buddy == null ? null : buddy.getScreenName());
                // A contact has no member list, so the grid is removed from layout.
                members.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
