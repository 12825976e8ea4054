/*
 * Starts the chat screen and, on first creation, opens the requested chat. showGroupChat and
 * showBuddyChat put the kind of chat and its id into an intent. show adds the shared extras and
 * starts the activity. onCreate reads them back and hands off to IMThreadsFragment. A contact is
 * passed by JID only, so onCreate looks it up again through the messenger.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.IMThreadsFragment;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import us.zoom.proguard.ZoomMessengerHelper;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * The chat screen's host activity: it opens a group's or a contact's chat, named by the extras
 * that showGroupChat and showBuddyChat give it.
 */
public class MMChatActivity extends ZMActivity {
    public static final String EXTRA_IS_GROUP = "isGroup";
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_BUDDY_ID = "buddyId";
    public static final String EXTRA_SEND_INTENT = "sendIntent";
    public static final String EXTRA_SAVE_OPEN_TIME = "saveOpenTime";
    public static final String EXTRA_JUMP_TO_CHAT_THREAD = "jump_to_chat_thread";

    /**
     * groupId is stored as given. onCreate passes it to IMThreadsFragment.showGroupChat without
     * looking it up.
     */
    public static void showGroupChat(@NonNull ZMActivity activity, @NonNull String groupId,
            @Nullable Intent sendIntent, boolean saveOpenTime, boolean jumpToChatThread) {
        Intent intent = new Intent(activity, MMChatActivity.class);
        intent.putExtra(EXTRA_IS_GROUP, true);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        show(activity, intent, sendIntent, saveOpenTime, jumpToChatThread);
    }

    /**
     * Only the contact's JID travels in the intent. The ZoomBuddy object itself is not carried
     * over.
     */
    public static void showBuddyChat(@NonNull ZMActivity activity, @NonNull ZoomBuddy buddy,
            @Nullable Intent sendIntent, boolean saveOpenTime, boolean jumpToChatThread) {
        Intent intent = new Intent(activity, MMChatActivity.class);
        intent.putExtra(EXTRA_IS_GROUP, false);
        intent.putExtra(EXTRA_BUDDY_ID, buddy.getJid());
        show(activity, intent, sendIntent, saveOpenTime, jumpToChatThread);
    }

    private static void show(@NonNull ZMActivity activity, @NonNull Intent intent, @Nullable Intent sendIntent,
            boolean saveOpenTime, boolean jumpToChatThread) {
        // sendIntent may be null; getParcelableExtra then returns null in onCreate.
        intent.putExtra(EXTRA_SEND_INTENT, sendIntent);
        intent.putExtra(EXTRA_SAVE_OPEN_TIME, saveOpenTime);
        intent.putExtra(EXTRA_JUMP_TO_CHAT_THREAD, jumpToChatThread);
        activity.startActivity(intent);
    }

    /** Puts the chat that the extras name into this activity; a contact the engine does not know closes it. */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the extras are not read again, so the chat is opened only on the first
        // creation.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        Intent sendIntent = intent.getParcelableExtra(EXTRA_SEND_INTENT);
        // A missing extra reads as false.
        boolean saveOpenTime = intent.getBooleanExtra(EXTRA_SAVE_OPEN_TIME, false);
        boolean jumpToChatThread = intent.getBooleanExtra(EXTRA_JUMP_TO_CHAT_THREAD, false);
        if (intent.getBooleanExtra(EXTRA_IS_GROUP, false)) {
            IMThreadsFragment.showGroupChat(this, intent.getStringExtra(EXTRA_GROUP_ID), saveOpenTime, false,
                    jumpToChatThread, sendIntent);
            return;
        }
        // The messenger may be absent. The contact then resolves to null and the activity finishes
        // without a chat.
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        String buddyId = intent.getStringExtra(EXTRA_BUDDY_ID);
        ZoomBuddy buddy = messenger == null ? null : messenger.getBuddyWithJID(buddyId);
        if (buddy == null) {
            finish();
            return;
        }
        // Both the looked-up meta info and the raw JID from the extras are passed on.
        IMThreadsFragment.showBuddyChat(this, ZmBuddyMetaInfo.fromZoomBuddy(buddy), buddyId, saveOpenTime, false,
                jumpToChatThread, sendIntent);
    }
}
