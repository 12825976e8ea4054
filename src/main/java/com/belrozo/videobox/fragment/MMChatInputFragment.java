package com.belrozo.videobox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import us.zoom.proguard.ZmBaseFragment;
import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.videomeetings.R;

/**
 * The chat screen's input panel, in the screen's panelActions: a text box and Send. It edits a
 * message of mine that the screen hands it (Send saves the edit); the full panel (sending,
 * attachments, commands) is SessionChatInputFragment's.
 */
public class MMChatInputFragment extends ZmBaseFragment {
    /** A call from the chat, which no screen here holds: handed on with the session's id. */
    public static final String ACTION_AUDIO_CALL = "com.belrozo.videobox.action.AUDIO_CALL";
    public static final String ACTION_VIDEO_CALL = "com.belrozo.videobox.action.VIDEO_CALL";
    public static final String EXTRA_SESSION_ID = "sessionId";

    /** What the panel tells the chat screen. */
    public interface InputCallback {
        /** The text box gained (true) or lost the focus. */
        void onInputStateChanged(boolean shown);
    }

    @Nullable
    private MMThreadsBaseFragment threadsFragment;
    @Nullable
    private InputCallback inputCallback;
    @Nullable
    private EditText editText;
    @Nullable
    private String editingMessageId;

    public void setThreadsFragment(@Nullable MMThreadsBaseFragment threadsFragment) {
        this.threadsFragment = threadsFragment;
    }

    public void setInputCallback(@Nullable InputCallback inputCallback) {
        this.inputCallback = inputCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_mm_chat_input, container, false);
        editText = view.findViewById(R.id.edtMessage);
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (inputCallback != null) {
                inputCallback.onInputStateChanged(hasFocus);
            }
        });
        view.findViewById(R.id.btnSend).setOnClickListener(v -> saveEdit());
        return view;
    }

    @Nullable
    private String getSessionId() {
        Bundle args = getArguments();
        return args == null ? null : args.getString("sessionId");
    }

    @Nullable
    private ZoomChatSession getSession() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger == null ? null : messenger.findSessionById(getSessionId());
    }

    /** End-to-end encrypted chats are not kept here: always ready. */
    public boolean checkE2EReady(boolean showTip) {
        return true;
    }

    /** Puts the message's text into the box, for Send to save the edit. */
    public void startEditMessage(@Nullable String messageId, boolean isE2E) {
        ZoomChatSession session = getSession();
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        if (message == null || editText == null) {
            return;
        }
        editingMessageId = messageId;
        editText.setText(message.getBody());
        editText.setSelection(editText.length());
        editText.requestFocus();
    }

    @Nullable
    public String getEditingMessageId() {
        return editingMessageId;
    }

    private void saveEdit() {
        ZoomChatSession session = getSession();
        if (editingMessageId == null || session == null || editText == null) {
            return;
        }
        session.editMessage(editingMessageId, editText.getText().toString());
        editingMessageId = null;
        editText.setText("");
    }

    /** Adds "@name " for the contact at the cursor. */
    public void insertMention(@NonNull ZmBuddyMetaInfo buddy) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (editText == null || messenger == null || messenger.getBuddyWithJID(buddy.getJid()) == null) {
            return;
        }
        editText.getText().insert(editText.getSelectionStart(),
                "@" + messenger.getBuddyWithJID(buddy.getJid()).getScreenName() + " ");
    }

    public void dismissKeyboard() {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }

    public void onClickAudioCall() {
        startActivity(new Intent(ACTION_AUDIO_CALL).putExtra(EXTRA_SESSION_ID, getSessionId()));
    }

    public void onClickVideoCall() {
        startActivity(new Intent(ACTION_VIDEO_CALL).putExtra(EXTRA_SESSION_ID, getSessionId()));
    }

    /** The chat screen is closing. */
    public void onDismiss() {
        dismissKeyboard();
    }

    /** The chat screen went out of sight. */
    public void onParentDisappear() {
        dismissKeyboard();
    }
}
