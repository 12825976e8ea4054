/*
 * onCreateView finds the panel's views and builds the attachment strip. onActivityCreated then
 * looks up the chat from the "sessionId" argument and runs initSession, setupInputView and
 * refreshInputView in that order, because the wiring reads the group and encryption flags that
 * initSession sets. Picked pictures and files, emoji entries and chat app cards collect in the
 * pending fields and are mirrored in the strip. onClickSend hands copies of them to
 * sendInputContent and clears them only when it reports success. Editing is a separate state:
 * startEditMessage fills the box and swaps the buttons, confirm goes through editOrSendMessage,
 * and cancel goes through endEditMessage.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.util.TextCommandHelper;
import com.belrozo.videobox.view.CommandEditText;
import com.belrozo.videobox.view.adapter.MultipartFilesAdapter;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel;
import com.belrozo.videobox.viewmodel.MMThreadsFragmentViewModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import io.reactivex.disposables.CompositeDisposable;
import us.zoom.core.data.FileInfo;
import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmMimeTypeUtils;
import us.zoom.proguard.AppLinkItem;
import us.zoom.proguard.AppMessagePre;
import us.zoom.proguard.ContextMenuItem;
import us.zoom.proguard.FileAppUtils;
import us.zoom.proguard.FileCopyUtils;
import us.zoom.proguard.FileSizeLimits;
import us.zoom.proguard.FileTypeUtils;
import us.zoom.proguard.KeyboardUtils;
import us.zoom.proguard.ListItem;
import us.zoom.proguard.CommandListPopupWindow;
import us.zoom.proguard.SelectionCallback;
import us.zoom.proguard.SelfEmojiItem;
import us.zoom.proguard.StringUtils;
import us.zoom.proguard.ToastUtils;
import us.zoom.proguard.ZmBaseFragment;
import us.zoom.proguard.ZoomFeatureFlags;
import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The chat screen's input panel, in the screen's panelActions: the text box (with @mentions and
 * commands), Send, the attach and photo buttons, the attachment strip, the sticker panel, and the
 * confirm and cancel buttons of an edit. It builds and wires the panel; what is sent and how is
 * SessionChatInputFragment's (the overridables here have plain default bodies).
 */
public class MMChatInputFragment extends ZmBaseFragment {
    private static final String TAG = "MMChatInputFragment";
    /** A call from the chat, which no screen here holds: handed on with the session's id. */
    public static final String ACTION_AUDIO_CALL = "com.belrozo.videobox.action.AUDIO_CALL";
    /**
     * Passed as an implicit intent with only the chat id as extra.
     */
    public static final String ACTION_VIDEO_CALL = "com.belrozo.videobox.action.VIDEO_CALL";
    /** A file store's picker (Dropbox, Box...), which no screen here holds: handed on with its type. */
    public static final String ACTION_FILE_INTEGRATION = "com.belrozo.videobox.action.FILE_INTEGRATION";
    /**
     * Also the argument key that onActivityCreated reads the chat from.
     */
    public static final String EXTRA_SESSION_ID = "sessionId";
    public static final String EXTRA_INTEGRATION_TYPE = "integrationType";
    /**
     * Request codes: the permission one is matched in onRequestPermissionsResult, and the two pick
     * ones in onActivityResult tell a photo pick from a file pick.
     */
    protected static final int REQUEST_PHOTO_PERMISSION = 7001;
    protected static final int REQUEST_CHOOSE_FILE = 7002;
    protected static final int REQUEST_CHOOSE_PHOTO = 7003;
    /** checkAttachment's answers. */
    protected static final int ATTACHMENT_OK = 1;
    /**
     * Status codes compared by identity in handleAttachmentCheckResults, so each must stay
     * distinct.
     */
    protected static final int ATTACHMENT_MISSING = 2;
    protected static final int ATTACHMENT_TYPE_BLOCKED = 3;
    protected static final int ATTACHMENT_TOO_LARGE = 4;
    /**
     * Cap on pending pictures: addPendingImages stops adding at nine and validateAttachments
     * rejects more than nine. The strip's adapter is built with room for one more item.
     */
    protected static final int MAX_IMAGES = 9;

    /** What the panel tells the chat screen. */
    public interface InputCallback {
        /** The text box gained (true) or lost the focus. */
        void onInputStateChanged(boolean shown);
    }

    /** What was sent, for the chat list and the chat screen. */
    public interface ChatEventListener {
        void onMessageSent(@Nullable String sessionId, @Nullable String messageId);

        void onCommentSent(@Nullable String sessionId, @Nullable String threadId, @Nullable String messageId);

        void onCommandPopupShown(@Nullable String sessionId, int type);
    }

    /** What a DLP-checked send came to: 1 sent, 2 sent on confirm, 3 cancelled, 4 blocked. */
    public interface SendResultCallback {
        void onResult(int status);
    }

    /** One send's text, its chat app command's robot, its kind and its chat app cards. */
    public static class SendMessageArgs {
        public final CharSequence text;
        public final String commandJid;
        public final CommandEditText.SendMsgType msgType;
        public final List<ZMsgProtos.ChatAppMessagePreviewV2> previews;

        public SendMessageArgs(CharSequence text, String commandJid, CommandEditText.SendMsgType msgType,
                List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
            this.text = text;
            this.commandJid = commandJid;
            this.msgType = msgType;
            this.previews = previews;
        }
    }

    /** An entry of the "send a file" menu: local files (type 0) or a file store's type. */
    public static class SendFileMenuItem extends ContextMenuItem {
        /**
         * The action values double as the first sort key in SendFileMenuItemComparator, so local
         * files come ahead of every store.
         */
        public static final int ACTION_LOCAL_FILE = 0;
        public static final int ACTION_INTEGRATION = 1;
        private final int type;

        public SendFileMenuItem(@NonNull String label, int action, int type) {
            super(action, label, false, 0);
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** Local files first, then the stores by type. */
    public static class SendFileMenuItemComparator implements Comparator<SendFileMenuItem> {
        @Override
        public int compare(SendFileMenuItem a, SendFileMenuItem b) {
            // Compares the action first and the store type only on a tie; Integer.compare gives
            // the sign without a subtraction. Example: (action 1, type 5) against (0, 0) puts the
            // local entry first, and (1, 2) against (1, 5) puts type 2 first.
            return a.getAction() != b.getAction() ? Integer.compare(a.getAction(), b.getAction())
                    : Integer.compare(a.getType(), b.getType());
        }
    }

    /** A draft's attachment that could not be restored: why (checkAttachment's answer) and which. */
    public static class AttachmentCheckResult {
        public final int status;
        @Nullable
        public final String path;

        public AttachmentCheckResult(int status, @Nullable String path) {
            this.status = status;
            this.path = path;
        }

        @Override
        public boolean equals(Object o) {
            // Equal when both status and path match, so a Set of results holds each file and
            // reason once. The same missing file reported twice counts once. hashCode uses the
            // same two fields to keep the Set contract.
            return o instanceof AttachmentCheckResult && ((AttachmentCheckResult) o).status == status
                    && Objects.equals(((AttachmentCheckResult) o).path, path);
        }

        @Override
        public int hashCode() {
            return Objects.hash(status, path);
        }
    }

    /** The keyboard's height, read from the window's visible frame. */
    public static class KeyboardHelper {
        @NonNull
        private final View root;

        KeyboardHelper(@NonNull View root) {
            this.root = root;
        }

        public int getKeyboardHeight() {
            // The visible frame's bottom is where the uncovered part of the window ends. The gap
            // from there down to the root view's height is taken as the keyboard.
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // Clamped at zero for a frame reaching past the root's height. Example: a root of 2100
            // px with a frame bottom of 1300 gives 800, and a frame bottom of 2100 gives 0.
            return Math.max(0, root.getRootView().getHeight() - visible.bottom);
        }

        /** More than a seventh of the screen hidden at the bottom. */
        public boolean isKeyboardOpen() {
            // Integer division: with a 2100 px root the threshold is 300, so an 800 px gap counts
            // as open and a 120 px gap does not.
            return getKeyboardHeight() > root.getRootView().getHeight() / 7;
        }
    }

    /** The sticker and gif panel under the text box, with the hot gifs the engine gave. */
    public static class StickerInputPanel {
        @NonNull
        private final View panel;
        private final List<String> giphyIds = new ArrayList<>();

        StickerInputPanel(@NonNull View panel) {
            this.panel = panel;
        }

        public void setPanelVisible(boolean visible) {
            // GONE rather than INVISIBLE, so the hidden panel takes no room under the box.
            // isPanelVisible therefore treats INVISIBLE as hidden too.
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public boolean isPanelVisible() {
            return panel.getVisibility() == View.VISIBLE;
        }

        public void updateGiphyList(int from, @Nullable String keyword, @NonNull List<String> ids,
                @Nullable String requestId, @Nullable String sessionId) {
            // Each update replaces the whole list with the new ids; none of the other arguments
            // are kept.
            giphyIds.clear();
            giphyIds.addAll(ids);
        }
    }

    /** Where downloaded gifs are kept: a folder per key under the panel's temp folder. */
    public static class GiphyCache {
        @Nullable
        private File folder;

        public void init(@NonNull String tempDir, @NonNull String key) {
            // Each key gets its own subfolder of tempDir. mkdirs creates missing parents and
            // leaves an existing folder alone. getFolder stays null until init has run.
            folder = new File(tempDir, key);
            folder.mkdirs();
        }

        @Nullable
        public File getFolder() {
            return folder;
        }
    }

    @Nullable
    protected MMThreadsBaseFragment threadsFragment;
    /**
     * Told of the text box's focus changes by the listener that setupInputView installs; it may
     * stay null.
     */
    @Nullable
    protected InputCallback inputCallback;
    @Nullable
    protected ChatEventListener chatEventListener;

    // the chat
    protected String sessionId;
    @Nullable
    protected String threadId;
    /**
     * Set by initSession. In a group, a typed "@" opens the mention popup, and no single contact
     * is looked up.
     */
    protected boolean isGroup;
    protected boolean isE2E;
    protected boolean isAnnouncement;
    /** A chat with myself. */
    protected boolean myNote;
    /**
     * Only filled for a one-to-one chat whose jid the messenger knows; null for groups.
     */
    @Nullable
    protected ZmBuddyMetaInfo buddyMetaInfo;
    @Nullable
    protected MMThreadsFragmentViewModel threadsViewModel;
    @Nullable
    protected MMFileStorageViewModel fileStorageViewModel;

    // the panel's views
    @Nullable
    protected CommandEditText inputEditText;
    /**
     * These four views are set in onCreateView and used without null checks by setupInputView and
     * switchInputState, so both must run after it.
     */
    protected View sendButton;
    protected View stickerButton;
    protected View confirmButton;
    protected View cancelButton;
    protected View inputContainer;
    @Nullable
    protected View previewContainer;
    @Nullable
    protected View commandSource;
    @Nullable
    protected MultipartFilesAdapter multipartAdapter;
    @Nullable
    protected RecyclerView multipartRecyclerView;
    @Nullable
    protected StickerInputPanel stickerInputView;
    @Nullable
    protected KeyboardHelper keyboardHelper;
    @Nullable
    protected CommandListPopupWindow commandPopup;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Subscriptions collected here are disposed in onDestroy.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    protected final GiphyCache giphyCache = new GiphyCache();
    /**
     * As a key for GiphyCache.init, it would name a "giphy" subfolder of the given temp folder.
     */
    protected final String stickerKey = "giphy";

    // what is about to be sent
    protected final List<String> pendingImagePaths = new ArrayList<>();
    /**
     * Paths or content URI strings, kept free of repeats and in pick order. They are emptied by
     * resetInputAfterSend or by the strip's remove buttons.
     */
    protected final List<String> pendingFilePaths = new ArrayList<>();
    /**
     * Keyed by picture path, in insertion order. An entry goes when the strip removes its picture,
     * and all entries go after a send.
     */
    protected final LinkedHashMap<String, SelfEmojiItem> selfEmojiMap = new LinkedHashMap<>();
    /**
     * Chat app cards restored from a draft; a card removed in the strip is dropped here by
     * position.
     */
    protected final List<ZMsgProtos.ChatAppMessagePreviewV2> attachedPreviews = new ArrayList<>();
    @Nullable
    protected Object pendingPreview;
    @Nullable
    protected MMMessageItem replyMessageItem;
    protected boolean hasReplyMessage;
    /** Where the @ that the mention popup replaces starts, and its length. */
    protected int commandIndex = -1;
    protected int commandOffset;
    protected boolean isCopyingText;
    protected boolean sendHttpLocked;
    protected boolean needRefresh;
    protected int draftOffset;
    protected boolean hasDraft;
    /** The text box and buttons are wired once, however often setupInputView runs. */
    private boolean inputViewWired;

    // an edit of a message of mine
    @Nullable
    protected ZoomMessage editingMessage;
    /**
     * The id of the message being edited. getEditingMessageId reports it only while
     * isEditMessageMode is on.
     */
    @Nullable
    protected String xmppGuid;
    /**
     * Both edit flags are set by startEditMessage and cleared by endEditMessage; onClickSend
     * routes on isEditMessageMode.
     */
    protected boolean isEditing;
    protected boolean isEditMessageMode;
    protected boolean mentionAll;

    /**
     * Must be set before initSession for the threads fragment's view model to be shared; otherwise
     * initSession makes one scoped to this fragment.
     */
    public void setThreadsFragment(@Nullable MMThreadsBaseFragment threadsFragment) {
        this.threadsFragment = threadsFragment;
    }

    public void setInputCallback(@Nullable InputCallback inputCallback) {
        this.inputCallback = inputCallback;
    }

    public void setChatEventListener(@Nullable ChatEventListener chatEventListener) {
        this.chatEventListener = chatEventListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The inflated view itself is the input container. Only views are found here; listeners
        // wait for setupInputView.
        View view = inflater.inflate(R.layout.zm_mm_chat_input, container, false);
        inputContainer = view;
        inputEditText = view.findViewById(R.id.edtMessage);
        commandSource = inputEditText;
        sendButton = view.findViewById(R.id.btnSend);
        stickerButton = view.findViewById(R.id.btnSticker);
        confirmButton = view.findViewById(R.id.btnConfirmEdit);
        cancelButton = view.findViewById(R.id.btnCancelEdit);
        previewContainer = view.findViewById(R.id.panelReplyPreview);
        stickerInputView = new StickerInputPanel(view.findViewById(R.id.panelSticker));
        keyboardHelper = new KeyboardHelper(view);
        multipartRecyclerView = view.findViewById(R.id.multipartFilesRecyclerView);
        // The adapter is attached to the strip's list before anything is added to it.
        multipartAdapter = new MultipartFilesAdapter(inflater.getContext(), multipartRecyclerView, MAX_IMAGES + 1);
        multipartAdapter.attachRecyclerView(multipartRecyclerView);
        return view;
    }

    /** The plain panel reads its chat here; SessionChatInputFragment does its own setup. */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        String id = args == null ? null : args.getString("sessionId");
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(id);
        // With no known session, nothing is read, wired or refreshed, and the panel stays inert.
        if (session == null) {
            return;
        }
        // A missing key reads as false, so the caller must use this exact spelling.
        isAnnouncement = args.getBoolean("isAnnounceMent");
        // Encryption is passed as false for the plain panel. The three steps run in this order
        // because setupInputView and refreshInputView depend on the flags initSession sets.
        initSession(id, session.isGroup(), false);
        setupInputView();
        refreshInputView();
    }

    @Override
    public void onDestroy() {
        // clear() disposes the current subscriptions but leaves the container usable. The popup is
        // dismissed so its window is not left showing.
        disposables.clear();
        if (commandPopup != null) {
            commandPopup.dismiss();
        }
        super.onDestroy();
    }

    // region the chat and the panel's wiring

    /** The chat the panel sends to: its kind, its contact, the screen's view model. */
    public void initSession(@Nullable String sessionId, boolean isGroup, boolean isE2E) {
        // Every field is overwritten, so calling this again switches the panel to another chat.
        this.sessionId = sessionId;
        this.isGroup = isGroup;
        this.isE2E = isE2E;
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomBuddy myself = messenger == null ? null : messenger.getMyself();
        // A note to self is a one-to-one chat whose id is my own jid. Example: my jid and
        // sessionId both a@x gives true; a group always gives false.
        myNote = !isGroup && myself != null && myself.getJid().equals(sessionId);
        // Groups skip the contact lookup, leaving buddyMetaInfo null.
        ZoomBuddy buddy = messenger == null || isGroup ? null : messenger.getBuddyWithJID(sessionId);
        buddyMetaInfo = buddy == null ? null : ZmBuddyMetaInfo.fromZoomBuddy(buddy);
        // Prefers the threads fragment's view model, so both fragments hold the same instance;
        // otherwise one is made scoped to this fragment.
        threadsViewModel = threadsFragment != null && threadsFragment.threadsViewModel != null
                ? threadsFragment.threadsViewModel : new ViewModelProvider(this).get(MMThreadsFragmentViewModel.class);
        // A null id leaves the view model's session as it was.
        if (sessionId != null) {
            threadsViewModel.setSessionId(sessionId);
        }
        // The same object also serves as the file storage view model.
        fileStorageViewModel = threadsViewModel;
    }

    /** Wires the text box and the buttons. */
    public void setupInputView() {
        View view = getView();
        // With no view, no text box, or wiring already done, this returns. The flag is set only
        // past this check, so a call made before the view exists can be repeated later.
        if (view == null || inputEditText == null || inputViewWired) {
            return;
        }
        inputViewWired = true;
        inputEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (inputCallback != null) {
                inputCallback.onInputStateChanged(hasFocus);
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // an "@" just typed in a group opens the mention popup over it
                if (count == 1 && s.charAt(start) == '@' && isGroup) {
                    // count == 1 means one character went in at start, so pasting "@bob" opens
                    // nothing. Example: typing "hi @" gives start 3, so commandIndex is 3 and
                    // commandOffset 1, the span that insertMention later replaces.
                    commandIndex = start;
                    commandOffset = 1;
                    showCommandPopup();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the text re-evaluates Send.
                updateSendButtonState();
            }
        });
        // Send routes on edit mode in onClickSend; confirm saves the edit and cancel drops it.
        sendButton.setOnClickListener(v -> onClickSend());
        confirmButton.setOnClickListener(v -> editOrSendMessage());
        cancelButton.setOnClickListener(v -> endEditMessage());
        view.findViewById(R.id.btnSendFile).setOnClickListener(v -> showSendFileMenu());
        view.findViewById(R.id.btnPhoto).setOnClickListener(v -> sendPhotoWithPermission());
        // Toggles: with the panel shown it asks to hide it, with the panel hidden it asks to show
        // it, and with no panel it asks to hide.
        stickerButton.setOnClickListener(v -> setStickerInputVisible(stickerInputView != null && !stickerInputView.isPanelVisible()));
        // Uses the group and encryption flags from initSession.
        setupMentionView((ViewGroup) view, isGroup, isE2E);
        setupExtraViews(view);
        // The panel starts in the typing state: Send shown, edit actions hidden.
        switchInputState(0);
    }

    /** Brings the panel's state to the chat's: Send, the buttons, the hint. */
    public void refreshInputView() {
        // Each step is a hook, so what it changes depends on the subclass; the base bodies are
        // empty.
        updateSendButtonState();
        updateAttachButtonVisibility(true);
        updateStickerButton();
        updateInputHint();
        updateUI();
    }

    /** Send: saves an edit, or sends the text with the strip's pictures, files and cards. */
    protected void onClickSend() {
        if (inputEditText == null) {
            return;
        }
        // An edit in progress is saved instead of sent, whatever the strip holds.
        if (isEditMessageMode) {
            editOrSendMessage();
            return;
        }
        // Trailing whitespace is cut from the box itself before its content is read.
        normalizeInputText(inputEditText);
        // The cards are rebuilt from the adapter, not taken from attachedPreviews.
        List<ZMsgProtos.ChatAppMessagePreviewV2> previews = multipartAdapter == null ? new ArrayList<>()
                : multipartAdapter.buildChatPreviewMessages();
        // Copies of the pending lists are passed, so resetInputAfterSend cannot empty what the
        // sender received. Only a true result clears the box and the strip; the base's false keeps
        // everything for another try.
        if (sendInputContent(inputEditText, new ArrayList<>(pendingImagePaths), new ArrayList<>(pendingFilePaths), previews)) {
            inputEditText.setText("");
            resetInputAfterSend();
        }
    }

    /** 0 typing a message (Send shown), 1 editing one (confirm and cancel shown). */
    protected void switchInputState(int state) {
        View view = getView();
        if (view == null) {
            return;
        }
        // Any state other than 1 counts as typing.
        view.findViewById(R.id.panelEditActions).setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        sendButton.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        if (state == 1) {
            // Confirm and cancel are enabled on entering an edit. Leaving it only hides the edit
            // panel and shows Send again.
            confirmButton.setEnabled(true);
            cancelButton.setEnabled(true);
        }
    }

    /** Trailing spaces and line ends are not sent. */
    protected void normalizeInputText(@NonNull CommandEditText editText) {
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        int end = text.length();
        // Walks back over whitespace from the end, leaving leading and inner spaces. Example: "hi
        // \n" (5 chars) stops at end 2 and deletes 2..5, leaving "hi". Text that is all whitespace
        // becomes empty.
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        if (end < text.length()) {
            text.delete(end, text.length());
        }
    }

    /** The input is cleared of its attachments and modes after a send. */
    protected void resetInputAfterSend() {
        pendingImagePaths.clear();
        pendingFilePaths.clear();
        selfEmojiMap.clear();
        attachedPreviews.clear();
        // The copy flag and the pending @ go back to idle; -1 means no @ awaits a mention.
        isCopyingText = false;
        commandIndex = -1;
        if (multipartAdapter != null) {
            multipartAdapter.clearAll();
        }
        // The strip is rebuilt from the now empty lists and so hides itself; Send is then
        // re-evaluated.
        refreshAttachmentPreview();
        refreshInputState();
    }

    /**
     * Only Send's state is refreshed here.
     */
    protected void refreshInputState() {
        updateSendButtonState();
    }

    /**
     * The strip shows the pictures and the files about to be sent (the chat app cards stay as they
     * are); hidden when empty.
     */
    protected void refreshAttachmentPreview() {
        // Before the view exists, or once detached, nothing is rebuilt.
        if (multipartAdapter == null || multipartRecyclerView == null || getContext() == null) {
            return;
        }
        // Removing a picture in the strip drops it from the pending list and from the emoji map,
        // then updates Send and the strip's visibility. Selecting a picture does nothing.
        SelectionCallback callback = new SelectionCallback() {
            @Override
            public void onSelected(@NonNull String path, int position) {
            }

            @Override
            public void onRemoved(@NonNull String path) {
                pendingImagePaths.remove(path);
                selfEmojiMap.remove(path);
                updateSendButtonState();
                multipartRecyclerView.setVisibility(multipartAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            }
        };
        // the pictures are put back as a whole; the files' entries are dropped and added again
        if (pendingImagePaths.isEmpty()) {
            // With no pictures, their entries are taken out of the adapter's item list and its
            // picture list is emptied.
            MultipartFilesAdapter.getItems(multipartAdapter).removeAll(multipartAdapter.getImageItems());
            multipartAdapter.getImageItems().clear();
        } else {
            // Gets a copy of the list, so the adapter does not share the pending list itself.
            multipartAdapter.replaceWithPaths(new ArrayList<>(pendingImagePaths), Glide.with(this), 1, true, null, callback);
        }
        List<ListItem> items = MultipartFilesAdapter.getItems(multipartAdapter);
        // Walks backwards so a removal does not shift the positions still to visit. Example: for
        // items [picture, file, file], index 2 goes, then index 1.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof AppLinkItem) {
                multipartAdapter.removeItem(i);
            }
        }
        List<AppMessagePre> files = new ArrayList<>();
        for (String path : pendingFilePaths) {
            File file = new File(path);
            // java.io.File reports length 0 for a path that is not a file, such as a content URI
            // string kept by toPath.
            files.add(new AppMessagePre(path, file.getName(), file.length()));
        }
        // Removing a file's card drops its path and rebuilds the whole strip from the lists.
        multipartAdapter.addAppMessagePreviews(files, (v, data) -> {
            pendingFilePaths.remove(data.getPath());
            refreshAttachments();
        });
        multipartAdapter.notifyDataSetChanged();
        // Shown only while it holds at least one item, cards included.
        multipartRecyclerView.setVisibility(multipartAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the strip, then re-evaluates Send. Used after any change to the pending lists.
     */
    protected void refreshAttachments() {
        refreshAttachmentPreview();
        updateSendButtonState();
    }

    protected void addPendingImages(@NonNull List<String> images) {
        for (String image : images) {
            // Skips repeats and stops adding at MAX_IMAGES; the extras are dropped without notice.
            // Example: with 7 pending, 4 new picks add only the first 2.
            if (!pendingImagePaths.contains(image) && pendingImagePaths.size() < MAX_IMAGES) {
                pendingImagePaths.add(image);
            }
        }
        refreshAttachments();
    }

    protected void addPendingFiles(@NonNull List<String> files) {
        for (String file : files) {
            // Files have no count cap here, only no repeats.
            if (!pendingFilePaths.contains(file)) {
                pendingFilePaths.add(file);
            }
        }
        refreshAttachments();
    }

    /** A draft's chat app cards, back into the strip. */
    protected void addChatAppPreviews(@NonNull List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
        if (multipartAdapter == null) {
            return;
        }
        attachedPreviews.addAll(previews);
        multipartAdapter.addChatPreviews(previews, true, (v, item, index) -> {
            // remove(int) drops the card at the position the adapter reports, not by value.
            attachedPreviews.remove(index);
            refreshAttachments();
        });
        multipartAdapter.notifyDataSetChanged();
        if (multipartRecyclerView != null) {
            multipartRecyclerView.setVisibility(View.VISIBLE);
        }
        updateSendButtonState();
    }

    protected void updateDraftState(int offset, boolean hasDraft) {
        this.draftOffset = offset;
        this.hasDraft = hasDraft;
    }

    // endregion

    // region attachments

    /** The panel's folder for copies of what is sent. */
    @NonNull
    protected String getTempFileDir() {
        // Falls back to the application context when the fragment is detached, so the folder does
        // not depend on being attached. mkdirs creates cache/chat_input the first time and changes
        // nothing afterwards.
        Context context = getContext() != null ? getContext() : us.zoom.libtools.ZmBaseApplication.getAppContext();
        File dir = new File(context.getCacheDir(), "chat_input");
        dir.mkdirs();
        return dir.getPath();
    }

    /** No mention popup in an announcement chat or an encrypted one. */
    protected boolean isCommandPopupDisabled() {
        return isAnnouncement || isE2E;
    }

    protected boolean isVideoFile(@Nullable String path) {
        return ZmMimeTypeUtils.isVideoFilePath(path);
    }

    /** Nothing may be sent in this chat: chat turned off, a room contact, or a group I am not in. */
    protected boolean isSendRestricted() {
        // canSendToContact covers one-to-one and group chats alike; the group posting check runs
        // only for groups.
        return !canSendToContact() || (isGroup && !ZoomFeatureFlags.canPostInGroup(sessionId));
    }

    /** Files may be sent here; else, when asked, the user is told. */
    protected boolean checkCanSend(boolean showTip) {
        // Needs both no send restriction and isFileSendAllowed. With the base's false the answer
        // is false, and the toast shows when showTip is set.
        boolean can = !isSendRestricted() && isFileSendAllowed();
        if (!can && showTip) {
            ToastUtils.show(R.string.zm_msg_cannot_send_file, Toast.LENGTH_LONG);
        }
        return can;
    }

    protected boolean canShareFileIntegration(@NonNull ZMActivity activity) {
        // The activity is not consulted; only the restricted-mode flag decides.
        return !ZoomMessengerHelper.isRestrictedMode();
    }

    /** The store's name; null for a type the client does not know. */
    @Nullable
    protected String getFileIntegrationName(int type) {
        // Types 2 to 6 each map to one store's label; any other value, including 0 and 1, returns
        // null.
        switch (type) {
            case 2:
                return getString(R.string.zm_lbl_file_integration_dropbox);
            case 3:
                return getString(R.string.zm_lbl_file_integration_onedrive);
            case 4:
                return getString(R.string.zm_lbl_file_integration_google_drive);
            case 5:
                return getString(R.string.zm_lbl_file_integration_box);
            case 6:
                return getString(R.string.zm_lbl_file_integration_sharepoint);
            default:
                return null;
        }
    }

    @Nullable
    protected SendFileMenuItem createIntegrationMenuItem(int type) {
        String name = getFileIntegrationName(type);
        // An unknown type gives no menu entry at all, so callers must skip nulls.
        return name == null ? null : new SendFileMenuItem(name, SendFileMenuItem.ACTION_INTEGRATION, type);
    }

    /** Local files open the system's picker; a store's picker is handed on. */
    protected void onClickSendFileMenuItem(@NonNull SendFileMenuItem item) {
        if (item.getAction() == SendFileMenuItem.ACTION_LOCAL_FILE) {
            // Any MIME type may be opened; the result comes back to onActivityResult under
            // REQUEST_CHOOSE_FILE.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            startActivityForResult(intent, REQUEST_CHOOSE_FILE);
        } else {
            // Stores are not picked here: an implicit intent carries the chat id and the store
            // type to the screen that handles it.
            startActivity(new Intent(ACTION_FILE_INTEGRATION).putExtra(EXTRA_SESSION_ID, sessionId)
                    .putExtra(EXTRA_INTEGRATION_TYPE, item.getType()));
        }
    }

    protected void openPhotoPicker() {
        // Images only, with multiple selection allowed, so the result may come as ClipData rather
        // than a single data URI.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read. A denial, or an empty result from a cancelled
        // request, opens nothing.
        if (requestCode == REQUEST_PHOTO_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPhotoPicker();
        }
    }

    /** The picked pictures or files go into the strip (a file:// pick as its path). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, empty results and other request codes are ignored.
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != REQUEST_CHOOSE_PHOTO && requestCode != REQUEST_CHOOSE_FILE)) {
            return;
        }
        List<String> picked = new ArrayList<>();
        // A multiple pick arrives as ClipData and a single one through getData. With neither, an
        // empty list still runs the refresh.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                picked.add(toPath(data.getClipData().getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            picked.add(toPath(data.getData()));
        }
        // The request code alone decides whether picks go to pictures (capped at nine) or to
        // files.
        if (requestCode == REQUEST_CHOOSE_PHOTO) {
            addPendingImages(picked);
        } else {
            addPendingFiles(picked);
        }
    }

    @NonNull
    private static String toPath(@NonNull Uri uri) {
        return "file".equals(uri.getScheme()) && uri.getPath() != null ? uri.getPath() : uri.toString();
    }

    /** A picked file is sent from its path, after the account's type and size checks. */
    protected void sendFileByPath(@Nullable String path) {
        // Only an existing regular file goes on; null and directories are dropped silently.
        if (path == null || !new File(path).isFile()) {
            return;
        }
        File file = new File(path);
        // The type check comes before the size check, and on a type refusal this method shows
        // nothing itself.
        if (!FileTypeUtils.checkFileTypeAllowed(getActivity(), file.getName(), sessionId)) {
            return;
        }
        // Only the size refusal shows a message here.
        if (!FileSizeLimits.isSizeAllowed(file.length())) {
            FileTypeUtils.showFileTooLarge(getActivity());
            return;
        }
        // The base's sendFileMessage is empty, so in the plain panel nothing is sent.
        sendFileMessage(path, file.getName(), file.length());
    }

    /** A content URI's file is copied into the panel's folder and sent from there. */
    protected void sendFileFromUri(@NonNull Uri uri) {
        Context context = getContext();
        // The name and extension come from the URI's metadata; with no info, nothing is copied.
        FileInfo info = context == null ? null : ZmMimeTypeUtils.getFileInfo(context, uri);
        if (info == null) {
            return;
        }
        // The copy lands in the panel's temp folder, named from the original, then goes through
        // the same checks as a picked path.
        String path = FileAppUtils.createFilePath(context, getTempFileDir(), info.getDisplayName(), info.getExt());
        if (FileCopyUtils.copyFromUri(context, uri, path)) {
            sendFileByPath(path);
        } else {
            ZMLog.e(TAG, "sendFileFromUri, copy failed");
        }
    }

    protected void sendImageFromUri(@NonNull Uri uri) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String mime = FileAppUtils.getMimeTypeFromUri(context, uri);
        // Only PNG and GIF keep their extension; any other or unknown MIME type is saved as jpg.
        // Example: image/webp gives a .jpg file.
        String ext = "image/png".equals(mime) ? "png" : "image/gif".equals(mime) ? "gif" : "jpg";
        String path = FileAppUtils.createTempFilePath(context, "pic", getTempFileDir(), ext);
        if (FileCopyUtils.copyFromUri(context, uri, path)) {
            // A copied URI is not counted as coming from the photo album.
            sendImage(path, false);
        }
    }

    protected void processAndSendImage(@Nullable String path, boolean fromPhotoAlbum) {
        if (path != null) {
            sendImage(path, fromPhotoAlbum);
        }
    }

    protected void trackImageSend(@NonNull List<String> images, boolean msgEmpty, boolean previewEmpty) {
        // Logs counts and flags only, no paths.
        ZMLog.d(TAG, "send %d images, text empty %b, cards empty %b", images.size(), msgEmpty, previewEmpty);
    }

    /** ATTACHMENT_OK, or why a draft's attachment cannot be sent now. */
    protected int checkAttachment(@Nullable String path, boolean isImage) {
        // Content URI strings are taken as present without a file check; any other path must be an
        // existing regular file.
        if (path == null || (!path.startsWith("content:") && !new File(path).isFile())) {
            return ATTACHMENT_MISSING;
        }
        // The checks run in the order missing, blocked type, too large, and the first failure is
        // the answer.
        if (!FileTypeUtils.isFileTypeAllowed(getContext(), new File(path).getName(), sessionId)) {
            return ATTACHMENT_TYPE_BLOCKED;
        }
        return FileSizeLimits.isFileSizeAllowed(path) ? ATTACHMENT_OK : ATTACHMENT_TOO_LARGE;
    }

    /** Tells the user once per kind of attachment that was left out. */
    protected void handleAttachmentCheckResults(@NonNull Set<AttachmentCheckResult> results) {
        boolean missing = false;
        boolean blocked = false;
        boolean tooLarge = false;
        for (AttachmentCheckResult result : results) {
            // The flags accumulate over the whole set, so each kind is reported once. Example:
            // three missing files and one too large show two toasts.
            missing |= result.status == ATTACHMENT_MISSING;
            blocked |= result.status == ATTACHMENT_TYPE_BLOCKED;
            tooLarge |= result.status == ATTACHMENT_TOO_LARGE;
        }
        if (missing) {
            ToastUtils.show(R.string.zm_msg_attachment_missing, Toast.LENGTH_LONG);
        }
        if (blocked) {
            ToastUtils.show(R.string.zm_msg_file_format_not_support_sending_title_151901, Toast.LENGTH_LONG);
        }
        if (tooLarge) {
            ToastUtils.show(R.string.zm_msg_file_too_large, Toast.LENGTH_LONG);
        }
    }

    /** At most MAX_IMAGES, each still there. */
    protected boolean validateAttachments(@NonNull List<String> paths) {
        // The count is checked before any file, so ten paths fail even if all exist.
        if (paths.size() > MAX_IMAGES) {
            return false;
        }
        for (String path : paths) {
            // Only a missing file fails here; blocked types and oversize files pass.
            if (checkAttachment(path, false) == ATTACHMENT_MISSING) {
                return false;
            }
        }
        return true;
    }

    // endregion

    // region the chat screen's calls

    /** End-to-end encrypted messages may be edited when the account allows it; else, when asked, told. */
    public boolean checkE2EReady(boolean showTip) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // An unencrypted chat is always ready; an encrypted one needs the messenger and its edit
        // permission.
        boolean ready = !isE2E || (messenger != null && messenger.e2eGetCanEditMessage());
        if (!ready && showTip) {
            ToastUtils.show(R.string.zm_msg_e2e_cannot_edit, Toast.LENGTH_LONG);
        }
        return ready;
    }

    /** Puts the message's text into the box with confirm and cancel, for confirm to save the edit. */
    public void startEditMessage(@Nullable String messageId, boolean isE2E) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // Looked up by the id set in initSession; an unknown session or message leaves the panel
        // untouched.
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        if (message == null || inputEditText == null) {
            return;
        }
        // The message and its id are kept for editOrSendMessage, and mentionAll is reset for the
        // new edit.
        editingMessage = message;
        xmppGuid = messageId;
        isEditing = true;
        isEditMessageMode = true;
        mentionAll = false;
        inputEditText.setText(message.getBody());
        // The cursor goes to the end of the old text before focusing.
        inputEditText.setSelection(inputEditText.length());
        inputEditText.requestFocus();
        switchInputState(1);
    }

    /** The message being edited; null when not editing. */
    @Nullable
    public String getEditingMessageId() {
        return isEditMessageMode ? xmppGuid : null;
    }

    /** Cancel: the edit is dropped and the box is for new messages again. */
    protected void endEditMessage() {
        // Clears every edit field and the box, and returns the buttons to the typing state,
        // whether or not the edit was saved.
        isEditMessageMode = false;
        isEditing = false;
        editingMessage = null;
        xmppGuid = null;
        if (inputEditText != null) {
            inputEditText.setText("");
        }
        switchInputState(0);
    }

    /** Puts "@name " for the contact in place of the typed "@" (or at the cursor), as a mention. */
    public void insertMention(@NonNull ZmBuddyMetaInfo buddy) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomBuddy zoomBuddy = messenger == null ? null : messenger.getBuddyWithJID(buddy.getJid());
        // A contact the messenger does not know inserts nothing and leaves the pending @ as it is.
        if (inputEditText == null || zoomBuddy == null) {
            return;
        }
        // With an @ pending, its position and length 1 are replaced; otherwise the mention goes in
        // at the cursor, replacing nothing. Example: "hi @" with commandIndex 3 becomes "hi @"
        // plus the contact's screen name.
        int start = commandIndex >= 0 ? commandIndex : inputEditText.getSelectionStart();
        int count = commandIndex >= 0 ? commandOffset : 0;
        inputEditText.insertSpan(TextCommandHelper.TYPE_AT_BUDDY, start, count, "@" + zoomBuddy.getScreenName(),
                zoomBuddy.getJid());
        // The pending @ is used up, so a later mention goes in at the cursor.
        commandIndex = -1;
        commandOffset = 0;
    }

    public void dismissKeyboard() {
        if (inputEditText == null) {
            return;
        }
        // Hides the soft keyboard for the box's window, then drops focus. If the box had focus,
        // the focus listener then reports false to inputCallback.
        InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
        inputEditText.clearFocus();
    }

    public void onClickAudioCall() {
        startActivity(new Intent(ACTION_AUDIO_CALL).putExtra(EXTRA_SESSION_ID, sessionId));
    }

    public void onClickVideoCall() {
        startActivity(new Intent(ACTION_VIDEO_CALL).putExtra(EXTRA_SESSION_ID, sessionId));
    }

    /** The chat screen is closing. */
    public void onDismiss() {
        // The keyboard is put away and the mention popup closed.
        dismissKeyboard();
        if (commandPopup != null) {
            commandPopup.dismiss();
        }
    }

    /** The chat screen went out of sight. */
    public void onParentDisappear() {
        dismissKeyboard();
    }

    // endregion

    // region overridables (SessionChatInputFragment's)

    public void updateAttachButtonVisibility(boolean visible) {
    }

    /**
     * From here on, the hooks have neutral bodies: false for the capability checks except
     * canSendToContact, and empty for the view updates. The plain panel therefore offers no
     * attach, sticker, draft, reply or send of its own.
     */
    public boolean canSendFileAndText() {
        return false;
    }

    public void setStickerInputVisible(boolean visible) {
    }

    /** Saves the edit's text as it is and ends the edit. */
    public void editOrSendMessage() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        // The text is saved untrimmed. If the session is missing or the save fails, the edit stays
        // open so confirm can be pressed again.
        if (session != null && inputEditText != null && session.editMessage(xmppGuid, inputEditText.getText().toString())) {
            endEditMessage();
        }
    }

    public void showSendFileMenu() {
    }

    public void sendPhotoWithPermission() {
    }

    public void updateKeyboardPadding() {
    }

    public boolean canShowAttachButton() {
        return false;
    }

    public boolean isDraftSupported() {
        return false;
    }

    public void hideSoftKeyboard() {
        KeyboardUtils.hideSoftKeyboard(getActivity(), inputEditText);
    }

    public void resetDraftState() {
    }

    public void setupMentionView(@Nullable ViewGroup mentionViewContainer, boolean isGroup, boolean isE2E) {
    }

    public void setupExtraViews(@Nullable View view) {
    }

    public boolean canReplyTo(@Nullable MMMessageItem msg) {
        return false;
    }

    public int getInputMode() {
        return 0;
    }

    public void updateInputHint() {
    }

    public void updateHintText() {
    }

    public void updateHintWithSessionName() {
    }

    public void showCommandPopup() {
    }

    public void setHintText(@NonNull CharSequence hint) {
    }

    public void sendFileMessage(String fileFullPath, String fileName, long fileSize) {
    }

    public void updateUI() {
    }

    public boolean isFileSendAllowed() {
        return false;
    }

    public void updateSendButtonState() {
    }

    public boolean canSendToContact() {
        // Sending is allowed unless the messenger's chat restriction is on; isSendRestricted
        // builds on this.
        return !ZoomMessengerHelper.isChatRestricted();
    }

    public void updateStickerButton() {
    }

    /**
     * Returning false means nothing was sent, and onClickSend then keeps the text and the
     * attachments.
     */
    public boolean sendInputContent(CommandEditText text, List<String> images, List<String> files,
            List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
        return false;
    }

    public void onDraftLoaded(String draftSessionId, String draftThreadId, Object draft) {
    }

    public boolean sendCommandText(CharSequence cmd, String source, CommandEditText.SendMsgType msgType) {
        return false;
    }

    /**
     * Takes the photos, files and emoji map together with a callback for the SendResultCallback
     * statuses; the base refuses with false.
     */
    public boolean sendCommandWithCallback(CharSequence cmd, String source, CommandEditText.SendMsgType msgType,
            List<String> photos, List<String> files, SendResultCallback callback,
            LinkedHashMap<String, SelfEmojiItem> selfEmojis) {
        return false;
    }

    public void setNeedRefresh() {
    }

    public void sendImage(String file, boolean fromPhotoAlbum) {
    }

    public void sendImages(List<String> pickedFilePaths, boolean fromPhotoAlbum) {
    }

    public void onActionMessage(String tag, String message) {
    }

    // endregion
}
