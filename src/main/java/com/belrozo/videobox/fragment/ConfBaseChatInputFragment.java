/*
 * Puts its own layout in place of the parent's panel. onCreateView reads the receiver and the send
 * switch from the arguments and never calls the parent's, so the parent's text box and buttons
 * stay unset and its setupInputView returns early. Sending, editing and the keyboard all work on
 * this class's own editText and editingMessageId. Subclasses only choose the label of the default
 * receiver.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.view.ConfChatAttendeeItem;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.videomeetings.R;

/**
 * The meeting chat's input panel: it sends to the meeting's chat session (its "sessionId"), to
 * everyone or to the attendee given in "EXTRA_CHAT_ITEM", and sends nothing while
 * "chat_send_enable" is off. Send saves the edit of a message of mine that the chat screen hands it.
 */
public abstract class ConfBaseChatInputFragment extends MMChatInputFragment {
    @Nullable
    private EditText editText;
    @Nullable
    private String editingMessageId;
    @Nullable
    private ConfChatAttendeeItem receiver;
    /**
     * Read once in onCreateView, and true when the argument is absent.
     */
    private boolean chatSendEnabled = true;

    /** Who a message goes to when no attendee is given. */
    @StringRes
    protected abstract int getDefaultReceiverNameRes();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // A missing extra leaves receiver null: the label then shows the default receiver and
            // send passes a null jid.
            receiver = (ConfChatAttendeeItem) args.getSerializable("EXTRA_CHAT_ITEM");
            chatSendEnabled = args.getBoolean("chat_send_enable", true);
        }
        View view = inflater.inflate(R.layout.zm_conf_chat_input, container, false);
        TextView receiverView = view.findViewById(R.id.txtReceiver);
        // The label is zm_lbl_chat_to, a space, then the receiver's name, or the subclass's
        // default string when there is no receiver or it has no name.
        receiverView.setText(getString(R.string.zm_lbl_chat_to) + " "
                + (receiver != null && receiver.name != null ? receiver.name : getString(getDefaultReceiverNameRes())));
        editText = view.findViewById(R.id.edtMessage);
        View sendButton = view.findViewById(R.id.btnSend);
        // When off, the hint is replaced and the box and button are disabled, but the click
        // listener below is still installed; send() checks the flag again.
        if (!chatSendEnabled) {
            editText.setHint(R.string.zm_hint_chat_send_disabled);
            editText.setEnabled(false);
            sendButton.setEnabled(false);
        }
        sendButton.setOnClickListener(v -> send());
        return view;
    }

    @Nullable
    private String getSessionId() {
        Bundle args = getArguments();
        // Read from the arguments on each call, so a later send uses the current bundle.
        return args == null ? null : args.getString("sessionId");
    }

    /** Sends the text (or saves the edit); nothing while sending is off or the box is empty. */
    private void send() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (!chatSendEnabled || editText == null || messenger == null) {
            return;
        }
        // Trimmed at both ends, so whitespace alone counts as empty and nothing is sent.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // An edit is saved through the session found by id. If the session is unknown or the save
        // fails, both the id and the text stay, so Send can be pressed again.
        if (editingMessageId != null) {
            ZoomChatSession session = messenger.findSessionById(getSessionId());
            if (session == null || !session.editMessage(editingMessageId, text)) {
                return;
            }
            // Only a saved edit leaves edit mode.
            editingMessageId = null;
        } else if (messenger.sendMeetingChatMessage(getSessionId(), text, receiver == null ? null : receiver.jid) == null) {
            return;
        }
        // Reached only after a successful send or save.
        editText.setText("");
    }

    @Override
    public void startEditMessage(@Nullable String messageId, boolean isE2E) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.findSessionById(getSessionId());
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
    @Override
    public String getEditingMessageId() {
        // Reports this class's own field, not the parent's edit state.
        return editingMessageId;
    }

    @Override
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

    /** A tap on a message of the list puts the keyboard away. */
    public void onMessageTap(@NonNull MMMessageItem item) {
        dismissKeyboard();
    }

    /** Reacting is sending: not while sending is off. */
    public boolean isReactionAllowed(@Nullable MMMessageItem item) {
        // The item is not looked at: only the send switch decides.
        return chatSendEnabled;
    }
}
