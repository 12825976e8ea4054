/*
 * Turns the text, photos, files, slash commands, GIF searches and edits typed into a one-to-one or
 * group chat box into messenger send or edit calls, building on the shared state of
 * MMChatInputFragment. sessionId, threadId and the reply target are read from the fragment
 * arguments in onActivityCreated, and the sending paths below read them. sendInputContent picks a
 * route. Single attachments with no text are dispatched at once. Larger batches are copied or
 * compressed on an io thread with RxJava and then handed back on the main thread to
 * sendComposedMessage. sendMessageWithDlpCheck runs the data-loss policy check and then calls
 * sendTextMessageWithPreviews, which builds the SendMessageParamBean. editOrSendMessage, draft
 * restore, hint sizing and bot card actions (onActionMessage) share the same session fields.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.model.MessageActionType;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZoomMessengerUIListenerMgr;
import com.belrozo.videobox.ptapp.mm.EmbeddedFileIntegrationMgr;
import com.belrozo.videobox.ptapp.mm.MentionGroupMgr;
import com.belrozo.videobox.ptapp.mm.SendMessageParamBean;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomGroup;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.util.TextCommandHelper;
import com.belrozo.videobox.view.CommandEditText;
import com.belrozo.videobox.view.mm.MMMessageItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import us.zoom.core.data.FileInfo;
import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.ZmBaseApplication;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.libtools.utils.ZmMimeTypeUtils;
import us.zoom.module.api.IMainService;
import us.zoom.proguard.CommandListPopupWindow;
import us.zoom.proguard.KeyboardUtils;
import us.zoom.proguard.ServiceRegistry;
import us.zoom.proguard.MessageDialogUtils;
import us.zoom.proguard.StringUtils;
import us.zoom.proguard.E2EChatUtils;
import us.zoom.proguard.BuddyNameUtils;
import us.zoom.proguard.FileCopyUtils;
import us.zoom.proguard.MessageActionUtils;
import us.zoom.proguard.VideoThumbnailUtils;
import us.zoom.proguard.ToastUtils;
import us.zoom.proguard.NetworkUtils;
import us.zoom.proguard.DlpHelper;
import us.zoom.proguard.ListBuilder;
import us.zoom.proguard.ContextMenuDialogBuilder;
import us.zoom.proguard.FileAppUtils;
import us.zoom.proguard.SimpleAlertDialog;
import us.zoom.proguard.SelfEmojiItem;
import us.zoom.proguard.SimpleMessageDialog;
import us.zoom.proguard.DeviceUtils;
import us.zoom.proguard.ContextMenuAdapter;
import us.zoom.proguard.FileTypeUtils;
import us.zoom.proguard.EmojiHelper;
import us.zoom.proguard.FileSizeLimits;
import us.zoom.proguard.FontStyleUtils;
import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.proguard.OnContextMenuClickListener;
import us.zoom.proguard.ImageUtils;
import us.zoom.proguard.ExceptionReporter;
import us.zoom.proguard.PermissionUtils;
import us.zoom.proguard.ZoomFeatureFlags;
import us.zoom.proguard.CollectionUtils;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * SessionChatInputFragment - One-to-one 和 Group Chat
 */
public class SessionChatInputFragment extends MMChatInputFragment {

    /**
     * Preference key for the one-time hint. Once it is stored as true, showSentSeparatelyDialog
     * returns at its first check, so the hint appears at most once for as long as the preference
     * holds.
     */
    private static final String E2E_HINT_FIRST_SEND_SEPARATE_MESSAGE = "ZM_MM_E2E_FIRST_SEND_SEPARATE_MESSAGE";

    /**
     * Tells the user that text and attachments went out as separate messages. A group whose record
     * reports isRoom gets the channel wording; every other session gets the chat wording.
     */
    private void showSentSeparatelyDialog() {
        if (PreferenceUtil.readBooleanValue(E2E_HINT_FIRST_SEND_SEPARATE_MESSAGE, false)) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Stays false for one-to-one chats and whenever the messenger or group lookup returns
        // null, so those cases fall back to the chat wording.
        boolean isChannel = false;
        if (isGroup) {
            ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
            if (zoomMessenger != null) {
                ZoomGroup groupById = zoomMessenger.getGroupById(sessionId);
                if (groupById != null && groupById.isRoom()) {
                    isChannel = true;
                }
            }
        }
        Dialog dialog = new SimpleAlertDialog.Builder(activity)
                .setMessage(isChannel
                        ? R.string.zm_mm_lbl_message_sent_separately_in_channel_notification_137127
                        : R.string.zm_mm_lbl_message_sent_separately_in_chat_notification_137127)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        // The shown flag is written only when the dialog is really about to be shown. A finishing
        // activity therefore does not use up the one-time hint.
        if (!activity.isFinishing()) {
            PreferenceUtil.saveBooleanValue(E2E_HINT_FIRST_SEND_SEPARATE_MESSAGE, true);
            dialog.show();
        }
    }

    /**
     * Content URIs are sent through the URI path and plain paths by file path. Afterwards the
     * pending file list, the attachment preview, the input state and the multipart adapter are all
     * cleared, so the composer ends empty. It returns false only for an empty or null path; true
     * means the send was dispatched, not that it succeeded.
     */
    private boolean sendSingleFileShare(final String filePath) {
        if (StringUtils.isEmptyOrNull(filePath)) {
            return false;
        }
        if (filePath.startsWith("content://")) {
            sendFileFromUri(Uri.parse(filePath));
        } else {
            sendFileByPath(filePath);
        }
        pendingFilePaths.clear();
        refreshAttachmentPreview();
        refreshInputState();
        if (multipartAdapter != null) {
            multipartAdapter.clearAll();
        }
        return true;
    }

    /**
     * Wraps the single path in a list and routes it through dispatchPickedPhotos with
     * fromPhotoAlbum false, so the video-or-image decision still applies. It then clears pending
     * images and self emoji entries and hides the preview container.
     */
    private boolean sendSinglePhotoChoice(final String filePath) {
        if (StringUtils.isEmptyOrNull(filePath)) {
            return false;
        }
        dispatchPickedPhotos(ListBuilder.listOf(filePath), false);
        pendingImagePaths.clear();
        selfEmojiMap.clear();
        refreshAttachmentPreview();
        refreshInputState();
        if (previewContainer != null) {
            previewContainer.setVisibility(View.GONE);
        }
        pendingPreview = null;
        return true;
    }

    private boolean sendFileMessages(SendMessageArgs sendArgs,
            List<String> files) {
        // The list is copied before the asynchronous copy step starts, so later changes to the
        // caller's list do not reach the background work. True only means the work was started;
        // the send happens later in the subscriber.
        if (!CollectionUtils.isEmpty(files)) {
            copyAndSendFiles(sendArgs, new ArrayList<String>(files));
            return true;
        }

        return false;
    }

    private boolean sendComposedMessage(SendMessageArgs sendArgs,
            List<String> photoToSend, List<String> fileToSend,
            LinkedHashMap<String, SelfEmojiItem> mapSelfEmojis) {
        boolean result = false;

        // Completes the warning-dialog path. sendMessageWithDlpCheck reports status 2 only after
        // the user confirms the warning and the deferred send returns true. Only then are the text
        // cleared and the input reset. Statuses 1, 3 and 4 leave the input as it is.
        SendResultCallback callback = new SendResultCallback() {
            @Override
            public void onResult(int status) {
                if (status == 2) {
                    if (inputEditText != null) {
                        inputEditText.setText("");
                    }
                    resetInputAfterSend();
                }
            }
        };
        // A true result means the message went out synchronously, so the input is reset right
        // away. The warning-dialog case returns false here and relies on the callback above
        // instead.
        if (sendMessageWithDlpCheck(sendArgs.text, sendArgs.commandJid, sendArgs.msgType, photoToSend, fileToSend, callback, mapSelfEmojis, sendArgs.previews)) {
            resetInputAfterSend();
            result = true;
        }

        return result;
    }
    // region Compose and send message

    // compose the text message
    private boolean sendTextMessage(CharSequence text, String commandJid,
            CommandEditText.SendMsgType msgType,
            List<String> imagesToSend, List<String> filesToSend,
            ZoomMessenger zoomMessenger,
            IMProtos.DlpPolicyEvent.Builder dlpPolicyEvent, LinkedHashMap<String, SelfEmojiItem> selfEmojiMap) {
        // Delegates with a null DLP event and null previews, so this path reports nothing against
        // a policy event.
        return sendTextMessageWithPreviews(text, commandJid, msgType, imagesToSend, filesToSend, zoomMessenger, null, selfEmojiMap, null);
    }

    /**
     * Core sender. It returns false without sending when the session, the mention group manager
     * (if mention groups are on), the network check or the connection status fails. For plain
     * messages it gathers mentions, emoji and attachment style items, previews and reply info into
     * one SendMessageParamBean, sends it, then reports to DLP and the chat listener. Slash
     * commands and GIF searches return true from the switch without reaching sendMessage.
     */
    private boolean sendTextMessageWithPreviews(CharSequence text, String commandJid,
            CommandEditText.SendMsgType msgType,
            List<String> imagesToSend, List<String> filesToSend,
            ZoomMessenger zoomMessenger,
            IMProtos.DlpPolicyEvent.Builder dlpPolicyEvent, LinkedHashMap<String, SelfEmojiItem> selfEmojiMap,
            List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
        // get session by sess id
        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return false;
        }
        MentionGroupMgr mentionGroupUtil = zoomMessenger.getMentionGroupMgr();
        // When mention groups are enabled, the manager is needed later to expand a group mention
        // into its members. A missing manager aborts the send rather than sending the mention
        // unexpanded.
        if (zoomMessenger.isEnableMentionGroups() && mentionGroupUtil == null) {
            return false;
        }
        if (!NetworkUtils.checkNetwork(getActivity())) {
            return false;
        }
        if (ZoomMessengerUIListenerMgr.getInstance().getConnectionStatus() == 0) {
            return false;
        }

        // Starts as the raw input. Only the robot slash-command branch replaces it, with the words
        // after the command token.
        CharSequence inputString = text;

        switch (msgType) {
            case MESSAGE: {
                // sending message
                break;
            }
            // Records the command with threadsViewModel, then splits by session. In a one-to-one
            // chat with a robot buddy, the text after the first word breaks out of the switch and
            // is sent as an ordinary message. Any other one-to-one buddy, and every group, only
            // stores the command as last used and returns true.
            case SLASH_COMMAND: {
                if (threadsViewModel != null) {
                    threadsViewModel.recordSlashCommand(commandJid, sessionId, text.toString());
                }
                if (!session.isGroup()) {
                    ZoomBuddy buddy = session.getSessionBuddy();
                    // 如果是机器人的情况
                    if (buddy != null && buddy.isRobot()) {
                        // Splits on single spaces and rejoins tokens 1..n with one space. For
                        // example, "/weather tomorrow morning" becomes "tomorrow morning". A
                        // single-token input leaves inputString as the original text.
                        String[] split = text.toString().split(" ");
                        if (split.length > 1) {
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 1; i < split.length; i++) {
                                if (i == split.length - 1) {
                                    buffer.append(split[i]);
                                } else {
                                    buffer.append(split[i]).append(" ");
                                }
                            }
                            // inputString is now a String, not an Editable, so the mention-span
                            // scan below finds nothing for robot commands.
                            inputString = buffer.toString();
                        }
                        break;
                    } else {
                        // Non-robot one-to-one commands are stored with an empty short description
                        // and reported as handled. No chat message is created.
                        IMProtos.RobotCommand.Builder builder = IMProtos.RobotCommand.newBuilder();
                        builder.setCommand(text.toString());
                        builder.setJid(commandJid);
                        builder.setShortDescription("");
                        zoomMessenger.setLastUsedRobotCommand(builder.build());
                        return true;
                    }
                }

                IMProtos.RobotCommand.Builder builder = IMProtos.RobotCommand.newBuilder();
                builder.setCommand(text.toString());
                builder.setJid(commandJid);
                builder.setShortDescription("");
                zoomMessenger.setLastUsedRobotCommand(builder.build());
                return true;
            }
            // Removes every "/giphy" occurrence and trims what is left. For example, "/giphy cats
            // " gives "cats". It returns true even when the keyword is empty, so the caller treats
            // the input as handled although no request was made.
            case GIPHY: {
                String gifKeyWord = text.toString().replace("/giphy", "").trim();

                if (!TextUtils.isEmpty(gifKeyWord)) {
                    zoomMessenger.getGiphyInfoByStr(gifKeyWord, sessionId, 1);
                }
                return true;
            }
            default: {
                if (TextUtils.isEmpty("")) {
                    ToastUtils.show(R.string.zm_hint_msg_send_failed, Toast.LENGTH_LONG);
                    return false;
                }
                if (session.getMessageById("") == null) {
                    return false;
                }
                if (chatEventListener != null) {
                    chatEventListener.onMessageSent(sessionId, "");
                }
                return true;
            }
        }

        boolean hasAtAll = false;
        List<ZMsgProtos.AtInfoItem> atList = new ArrayList<>();

        List<TextCommandHelper.CommandSpanInfo> atInfos = new ArrayList<>();
        // Spans exist only on an Editable. Text rewritten to a String, or a missing edit text,
        // yields no mentions.
        if (inputString instanceof Editable) {
            if (inputEditText != null) {
                atInfos.addAll(inputEditText.getCommandSpans((Editable) inputString, TextCommandHelper.TYPE_AT_BUDDY));
                atInfos.addAll(inputEditText.getCommandSpans((Editable) inputString, TextCommandHelper.TYPE_AT_ROLE));
            }
        }

        String msgId = "";
        if (!atInfos.isEmpty()) {
            for (TextCommandHelper.CommandSpanInfo atInfo : atInfos) {
                // Role mentions whose jid equals the current session id are dropped from the
                // mention list.
                if (atInfo.getType() == TextCommandHelper.TYPE_AT_ROLE) {
                    if (TextUtils.equals(atInfo.getJid(), sessionId)) {
                        continue;
                    }
                }
                String atName = inputString.subSequence(atInfo.getStart(), atInfo.getEnd()).toString();
                // A span is kept only while the text under it still equals its label and it ends
                // before 4096. If the user edits "@Anna " into "@Ana ", the label no longer
                // matches and the name is sent as plain text.
                if (StringUtils.isSameString(atName, atInfo.getLabel())
                        && atInfo.getEnd() < 4096) {
                    ZMsgProtos.AtInfoItem.Builder atInfoItem = ZMsgProtos.AtInfoItem.newBuilder();
                    atInfoItem.setJid(atInfo.getJid());
                    atInfoItem.setPositionStart(atInfo.getStart());
                    // Turns the exclusive span end into the index of the name's last character,
                    // skipping a trailing space. For example, "@Anna " spans 0..6 and gives 6-2=4;
                    // "@Anna" spans 0..5 and gives 5-1=4.
                    atInfoItem.setPositionEnd(atInfo.getEnd() - (atName.endsWith(" ") ? 2 : 1));
                    if (atInfo.getType() == TextCommandHelper.TYPE_AT_BUDDY) {
                        // A mention group gets type 4. Each member is first appended as its own
                        // type 1 item with zero positions, so the member items come before the
                        // group's own item in atList.
                        if (zoomMessenger.isEnableMentionGroups() && mentionGroupUtil != null && mentionGroupUtil.isMentionGroup(atInfo.getJid())) {
                            atInfoItem.setType(4);
                            for (String memberJid : mentionGroupUtil.getMentionGroupMembers(atInfo.getJid())) {
                                ZMsgProtos.AtInfoItem.Builder memberItem = ZMsgProtos.AtInfoItem.newBuilder();
                                memberItem.setJid(memberJid).setType(1).setPositionStart(0).setPositionEnd(0);
                                atList.add(memberItem.build());
                            }
                        } else {
                            atInfoItem.setType(1);
                        }
                    } else if (atInfo.getType() == TextCommandHelper.TYPE_AT_ROLE) {
                        // role mention
                        atInfoItem.setType(3);
                    } else {
                        atInfoItem.setType(0);
                    }
                    // Both the picker jid "jid_select_everyone" and the session's at-all jid are
                    // normalised to the at-all jid with type 2. This check runs last and overrides
                    // the type chosen above; it also sets hasAtAll on the bean.
                    if ((StringUtils.isSameString(atInfo.getJid(), "jid_select_everyone")
                            || TextUtils.equals(atInfo.getJid(), ZoomFeatureFlags.getAtAllJid(sessionId)))
                            && atInfo.getType() == TextCommandHelper.TYPE_AT_BUDDY) {
                        atInfoItem.setType(2);
                        atInfoItem.setJid(ZoomFeatureFlags.getAtAllJid(sessionId));
                        hasAtAll = true;
                    }
                    atList.add(atInfoItem.build());
                }
            }
        }

        SendMessageParamBean sendMessageParamBean = new SendMessageParamBean();
        // The type starts at 0 and is switched to 17 whenever emoji items, attachment items or
        // (outside E2E) previews are added. Subtype 1 marks a top-level message and subtype 2 a
        // reply.
        sendMessageParamBean.setMsgType(0);
        sendMessageParamBean.setMsgSubType(replyMessageItem == null ? 1 : 2);
        sendMessageParamBean.setE2E(isE2E);
        sendMessageParamBean.setSessionID(sessionId);
        sendMessageParamBean.setBody(inputString.toString());
        sendMessageParamBean.setE2EMessageFakeBody(getString(R.string.zm_msg_e2e_fake_message));
        sendMessageParamBean.setHasAtAll(hasAtAll);
        sendMessageParamBean.setMyNote(myNote);
        ZMsgProtos.FontStyle localFont = FontStyleUtils.getFontStyle(inputString, null);
        ArrayList<ZMsgProtos.FontStyleItem> params = new ArrayList<>();
        // subTextSize starts at the normalised body length and is the start index for the style
        // items. Emoji items are collected only outside E2E.
        String body = StringUtils.normalizeText(inputString.toString());
        int subTextSize = body.length();
        if(!isE2E) {
            FontStyleUtils.collectEmojiItems(inputString, params, subTextSize);
        }
        if (!CollectionUtils.isEmpty(params)) {
            sendMessageParamBean.setMsgType(17);
            ZMsgProtos.FontStyle.Builder builder = localFont == null ? ZMsgProtos.FontStyle.newBuilder() : localFont.toBuilder();
            builder.addAllItem(params);
            localFont = builder.build();
            // Each emoji item advances the index by one, so attachment items are placed after
            // them. With a 10-character body and 2 emoji items, attachments are indexed from 12.
            // params is cleared so the list can be reused for attachments alone.
            subTextSize += params.size();
            params.clear();
        }
        Context context = ZmBaseApplication.getAppContext();
        if (context == null) {
            return false;
        }
        // Appends image, file and self emoji items from the given lists, positioned from
        // subTextSize onward.
        FontStyleUtils.collectAttachmentItems(context, params, imagesToSend, filesToSend, subTextSize, selfEmojiMap);
        if (!CollectionUtils.isEmpty(params)) {
            sendMessageParamBean.setMsgType(17);
            ZMsgProtos.FontStyle.Builder builder = localFont == null ? ZMsgProtos.FontStyle.newBuilder() : localFont.toBuilder();
            builder.addAllItem(params);
            localFont = builder.build();
        }
        if (localFont != null) {
            sendMessageParamBean.setFontStyle(localFont);
        }
        if (!CollectionUtils.isEmpty(atList)) {
            ZMsgProtos.AtInfoList.Builder builder = ZMsgProtos.AtInfoList.newBuilder();
            builder.addAllAtInfoItem(atList);
            sendMessageParamBean.setAtInfoList(builder.build());
        }
        // Previews are always attached when present. In E2E sessions the message type is left as
        // it already was.
        if (previews != null && !previews.isEmpty()) {
            if (!isE2E) {
                sendMessageParamBean.setMsgType(17);
            }
            sendMessageParamBean.setChatAppMsgPreviews(previews);
        }
        // Ties the message to the thread root being replied to through its xmpp id, time and owner
        // jid.
        if (replyMessageItem != null) {
            ZMsgProtos.CommentInfo.Builder builder = ZMsgProtos.CommentInfo.newBuilder();
            builder.setThrId(replyMessageItem.messageXmppId);
            builder.setThrTime(replyMessageItem.messageTime);
            builder.setThrOwnerJid(replyMessageItem.fromJid);
            sendMessageParamBean.setCommentInfo(builder.build());
        }

        // An empty or null id means the send failed. The method then returns false without a DLP
        // report or listener event.
        msgId = zoomMessenger.sendMessage(sendMessageParamBean, true);

        if (!StringUtils.isEmptyOrNull(msgId)) {
            if (dlpPolicyEvent != null) {
                DlpHelper.reportSent(dlpPolicyEvent, msgId);
            }
            // emit notice to chat list
            if (chatEventListener != null) {
                // Replies are announced as comments under the root's xmpp id, and other messages
                // as plain sends.
                if (replyMessageItem != null) {
                    chatEventListener.onCommentSent(sessionId, replyMessageItem.messageXmppId, msgId);
                } else {
                    chatEventListener.onMessageSent(sessionId, msgId);
                }
            }
            return true;
        }

        return false;
    }

    // compose the text message
    private boolean sendTextMessageNoBuilder(CharSequence text, String commandJid,
            CommandEditText.SendMsgType msgType,
            List<String> imagesToSend, List<String> filesToSend,
            ZoomMessenger zoomMessenger, LinkedHashMap<String, SelfEmojiItem> selfEmojiMap) {
        // Same as sendTextMessage without a DLP event.
        return sendTextMessage(text, commandJid, msgType, imagesToSend, filesToSend, zoomMessenger, null, selfEmojiMap);
    }

    /**
     * Static bridges that take the fragment explicitly. The RxJava subscribers and DLP dialog
     * listeners call these rather than the private methods.
     */
    public static boolean sendComposedMessageFor(SessionChatInputFragment instance, SendMessageArgs sendArgs,
            List<String> photoToSend, List<String> fileToSend,
            LinkedHashMap<String, SelfEmojiItem> mapSelfEmojis) {
        return instance.sendComposedMessage(sendArgs, photoToSend, fileToSend, mapSelfEmojis);
    }

    public static boolean sendTextMessageFor(SessionChatInputFragment instance, CharSequence text, String commandJid,
            CommandEditText.SendMsgType msgType,
            List<String> imagesToSend, List<String> filesToSend,
            ZoomMessenger zoomMessenger,
            IMProtos.DlpPolicyEvent.Builder dlpPolicyEvent, LinkedHashMap<String, SelfEmojiItem> selfEmojiMap, List<ZMsgProtos.ChatAppMessagePreviewV2> previews
    ) {
        return instance.sendTextMessageWithPreviews(text, commandJid, msgType, imagesToSend, filesToSend, zoomMessenger, dlpPolicyEvent, selfEmojiMap, previews);
    }
    private boolean sendTextMessageWithPreviewsNoBuilder(CharSequence text, String commandJid,
            CommandEditText.SendMsgType msgType,
            List<String> imagesToSend, List<String> filesToSend,
            ZoomMessenger zoomMessenger, LinkedHashMap<String, SelfEmojiItem> selfEmojiMap, List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
        // Used when no policy matched, so no DLP event is attached.
        return sendTextMessageWithPreviews(text, commandJid, msgType, imagesToSend, filesToSend, zoomMessenger, null, selfEmojiMap, previews);
    }

    // compose photos to send
    private boolean sendImagesWithLimit(SendMessageArgs sendArgs,
            List<String> images) {
        boolean result;

        // More than MAX_IMAGES shows the over-limit dialog and returns false. Otherwise a copy of
        // the list goes to asynchronous compression and true only means the work started.
        if (!CollectionUtils.isEmpty(images)) {
            if (images.size() > MAX_IMAGES) {
                SimpleMessageDialog.newInstance(getString(R.string.zm_picker_over_max_count_tips, MAX_IMAGES))
                        .show(getFragmentManager(), SimpleMessageDialog.class.getName());
                result = false;
            } else {
                compressAndSendImages(sendArgs, new ArrayList<String>(images));
                result = true;
            }

        } else {
            result = false;
        }

        return result;
    }

    /**
     * On an io thread, content URIs are copied into the temp directory under their display name
     * and extension, while plain paths pass through. Empty entries, URIs without file info and
     * failed copies are dropped. The remaining list goes to sendComposedMessageFor as files on the
     * main thread, and the subscription is kept in disposables.
     */
    private void copyAndSendFiles(SendMessageArgs sendArgs,
            List<String> files) {
        Context context = ZmBaseApplication.getAppContext();
        if (context == null) {
            return;
        }
        // fromArray with a single List argument emits that list as one item, so flatMap runs once
        // and the subscriber receives one combined list.
        disposables.add(Observable.fromArray(files)
                .flatMap(new Function<List<String>, ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> apply(List<String> fileList) {
                        List<String> listFiles = new ArrayList<>();

                        for (String file : fileList) {
                            if (StringUtils.isEmptyOrNull(file)) {
                                continue;
                            }
                            if (file.startsWith("content://")) {
                                Uri uri = Uri.parse(file);
                                FileInfo info = ZmMimeTypeUtils.getFileInfo(context, uri);
                                if (info != null) {
                                    String newFile = FileAppUtils.createFilePath(context, getTempFileDir(),
                                            info.getDisplayName(), info.getExt());
                                    if (FileCopyUtils.copyFromUri(context, uri, newFile)) {
                                        listFiles.add(newFile);
                                    } else {
                                        ZMLog.d("MMChatInputFragment", "preSendMultipleFileMessage, gif copyFileFromUri failed!");
                                    }
                                }
                            } else {
                                listFiles.add(file);
                            }
                        }

                        return Observable.fromArray(listFiles);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> listFiles) {
                        // If every file was dropped, an empty list arrives here.
                        // sendMessageWithDlpCheck then returns false when the text and previews
                        // are also empty.
                        sendComposedMessageFor(SessionChatInputFragment.this, sendArgs, null, listFiles, null);
                    }
                }));
    }

    private void compressAndSendImages(SendMessageArgs sendArgs,
            List<String> files) {
        // Snapshot of the self emoji map, taken before the background work. Later clearing of the
        // field does not affect it, and the work can add entries for the new temp paths.
        LinkedHashMap<String, SelfEmojiItem> mapSelfEmojis = new LinkedHashMap<>(selfEmojiMap);
        disposables.add(Observable.fromArray(files)
                .flatMap(new Function<List<String>, ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> apply(List<String> fileList) {
                        List<String> listImages = new ArrayList<>();
                        Context context = ZmBaseApplication.getAppContext();
                        if (context == null) {
                            return Observable.fromArray(listImages);
                        }

                        for (String file : fileList) {
                            // index is the list size before this file. If a path was added, index
                            // points to it, and the emoji entry stored under the original path is
                            // copied to the new temp path. For example, a first file "a.jpg"
                            // compressed to a temp path gives index 0 and maps that temp path to
                            // the value of "a.jpg", which may be null.
                            int index = listImages.size();
                            if (StringUtils.isEmptyOrNull(file)) {
                                continue;
                            }
                            String tempPath;
                            if (file.startsWith("content://")) {
                                Uri uri = Uri.parse(file);
                                String mimeType = FileAppUtils.getMimeTypeFromUri(context, uri);
                                // GIFs from URIs are copied unchanged. Other images are compressed
                                // to png for image/png and to jpg for everything else.
                                if (!StringUtils.isEmptyOrNull(mimeType) && "image/gif".equals(mimeType)) {
                                    tempPath = AppUtil.createTempFile("pic", getTempFileDir(), "gif");
                                    if (FileAppUtils.copyFileFromUri(context, uri, tempPath)) {
                                        listImages.add(tempPath);
                                    } else {
                                        ZMLog.d("MMChatInputFragment", "preprocessImages, gif copyFileFromUri failed!");
                                    }
                                } else {
                                    String ext = "image/png".equals(mimeType) ? "png" : "jpg";
                                    tempPath = AppUtil.createTempFile("pic", getTempFileDir(), ext);
                                    if (ImageUtils.compressImageFromUri(context, uri, tempPath, 1048576)) {
                                        listImages.add(tempPath);
                                    } else {
                                        ZMLog.d("MMChatInputFragment", "preprocessImages, compressImageFromUri failed!");
                                    }
                                }
                            } else {
                                String mimeType = ImageUtils.getMimeType(file);
                                // Local paths containing "giphy" are sent as they are, with no
                                // temp copy.
                                if (file.contains("giphy")) {
                                    listImages.add(file);
                                } else if ("image/gif".equals(mimeType)) {
                                    tempPath = AppUtil.createTempFile("pic", getTempFileDir(), "gif");
                                    if (FileCopyUtils.copyFile(file, tempPath)) {
                                        listImages.add(tempPath);
                                    } else {
                                        ZMLog.d("MMChatInputFragment", "preprocessImages, copyFile failed!");
                                    }
                                } else {
                                    String ext = "image/png".equals(mimeType) ? "png" : "jpg";
                                    tempPath = AppUtil.createTempFile("pic", getTempFileDir(), ext);
                                    if (ImageUtils.compressImage(file, tempPath, 1048576)) {
                                        listImages.add(tempPath);
                                    } else {
                                        ZMLog.d("MMChatInputFragment", "preprocessImages, compressImage failed!");
                                    }
                                }
                            }
                            if (index != listImages.size()) {
                                mapSelfEmojis.put(listImages.get(index), mapSelfEmojis.get(file));
                            }
                        }

                        return Observable.fromArray(listImages);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> listImages) {
                        // Images and the remapped emoji map are sent together on the main thread.
                        sendComposedMessageFor(SessionChatInputFragment.this, sendArgs, listImages, null, mapSelfEmojis);
                    }
                }));
    }

    // endregion

    private void dispatchPickedPhotos(List<String> files, boolean fromPhotoAlbum) {
        // Routes each path. For content URIs, a video mime type goes to sendFileFromUri and
        // anything else, including an unknown mime type, to sendImageFromUri. Local video paths go
        // to sendFileByPath, and the rest go to processAndSendImage with the album flag. A null or
        // empty list does nothing.
        ZMLog.d("MMChatInputFragment", "onResultChoosePhoto() called");
        if (files == null || files.isEmpty()) {
            return;
        }

        Context context = ZmBaseApplication.getAppContext();
        if (context == null) {
            return;
        }

        int count = files.size();

        for(int i = 0; i < count; i++) {
            String file = files.get(i);
            if (file.startsWith("content:")) {
                Uri uri = Uri.parse(file);
                String mimeType = FileAppUtils.getMimeTypeFromUri(context, uri);
                if (!StringUtils.isEmptyOrNull(mimeType) && mimeType.startsWith("video/")) {
                    sendFileFromUri(uri);
                } else {
                    sendImageFromUri(uri);
                }
            } else  if (ZmMimeTypeUtils.isVideoFilePath(file)) {
                sendFileByPath(file);
            } else {
                processAndSendImage(file, fromPhotoAlbum);
            }
        }
    }

    @Override
    public void updateAttachButtonVisibility(boolean visible) {
        // The button shows only when the caller asks for it and canShowAttachButton allows it.
        stickerButton.setVisibility(visible && canShowAttachButton() ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否允许发送图片和文本信息
     */
    @Override
    public boolean canSendFileAndText() {
        // Sessions on third-party storage never combine files and text. Otherwise the messenger's
        // option must equal 1, and a missing messenger counts as not supported.
        if (fileStorageViewModel != null && fileStorageViewModel.isThirdPartyStorage(sessionId)) {
            return false;
        } else {
            ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
            boolean supportMsgWithFile = false;
            if (zoomMessenger != null) {
                supportMsgWithFile = zoomMessenger.getFileAndTextMsgOption() == 1;
            }
            return supportMsgWithFile;
        }
    }

    @Override
    public void setStickerInputVisible(boolean visible) {
        if (stickerInputView != null) {
            stickerInputView.setPanelVisible(visible);
        }
    }

    /**
     * 编辑当前正在编辑的消息，并进行 DLP 检查
     */
    @Override
    public void editOrSendMessage() {
        // Applies the current text to editingMessage through editMessageByXMPPGuid. It rebuilds
        // mentions and emoji items from the input and carries the non-emoji style items over from
        // the original. The text is checked against DLP policy, which either edits directly, asks
        // through a warning dialog, or blocks. Without a policy match, the edit is made and edit
        // mode is left.
        Context context = getContext();
        if (context == null || inputEditText == null) {
            return;
        }

        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        MentionGroupMgr mentionGroupUtil = zoomMessenger.getMentionGroupMgr();
        if (zoomMessenger.isEnableMentionGroups() && mentionGroupUtil == null) {
            return;
        }

        // Runs before any span or length is read below, so those reads see the text after
        // normalising.
        normalizeInputText(inputEditText);
        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return;
        }
        ZoomMessage editingMsg = editingMessage;
        if (editingMsg == null) {
            return;
        }
        List<ZMsgProtos.AtInfoItem> atInfoList = new ArrayList<>();

        List<TextCommandHelper.CommandSpanInfo> atInfos = new ArrayList<>();
        atInfos.addAll(inputEditText.getCommandSpansOfType(TextCommandHelper.TYPE_AT_BUDDY));
        atInfos.addAll(inputEditText.getCommandSpansOfType(TextCommandHelper.TYPE_AT_ROLE));

        // Unlike the send path, mention groups are not expanded into member items, and a match
        // with everyone sets the mentionAll field rather than a local flag.
        if (!atInfos.isEmpty()) {
            for (TextCommandHelper.CommandSpanInfo atInfo : atInfos) {
                ZMsgProtos.AtInfoItem.Builder atInfoItem = ZMsgProtos.AtInfoItem.newBuilder();
                String atName = inputEditText.getText().subSequence(atInfo.getStart(), atInfo.getEnd()).toString();

                atInfoItem.setJid(atInfo.getJid());
                atInfoItem.setPositionStart(atInfo.getStart());
                atInfoItem.setPositionEnd(atInfo.getEnd() - (atName.endsWith(" ") ?  2 : 1));
                if (atInfo.getType() == TextCommandHelper.TYPE_AT_BUDDY) {
                    if (zoomMessenger.isEnableMentionGroups() && mentionGroupUtil != null && mentionGroupUtil.isMentionGroup(atInfo.getJid())) {
                        atInfoItem.setType(4);
                    } else {
                        atInfoItem.setType(1);
                    }
                } else if (atInfo.getType() == TextCommandHelper.TYPE_AT_ROLE) {
                    // role mention
                    atInfoItem.setType(3);
                } else {
                    atInfoItem.setType(0);
                }
                // Same keep rule as sending: the text under the span must still equal the label
                // and end before 4096, or the mention is dropped.
                if (StringUtils.isSameString(atName, atInfo.getLabel()) && atInfo.getEnd() < 4096) {
                    if (StringUtils.isSameString(atInfo.getJid(), "jid_select_everyone")
                            || TextUtils.equals(atInfo.getJid(), ZoomFeatureFlags.getAtAllJid(sessionId))) {
                        mentionAll = true;
                        atInfoItem.setType(2);
                        atInfoItem.setJid(ZoomFeatureFlags.getAtAllJid(sessionId));
                    }
                    atInfoList.add(atInfoItem.build());
                }
            }
        }
        // Emoji items are positioned from the text length, and each carried item then takes one
        // index after them with start equal to end. With 20 characters and 3 emoji items, the
        // first carried item sits at 23..23 and the next at 24..24.
        int length = inputEditText.getText().length();
        ArrayList<ZMsgProtos.FontStyleItem> params = new ArrayList<>();
        FontStyleUtils.collectEmojiItems(inputEditText.getText(), params, length);
        int index = length + params.size();
        ArrayList<ZMsgProtos.FontStyleItem> paramsEx = new ArrayList<>();
        // Only type 17 originals carry items over. Untyped and emoji items are skipped, since
        // emoji are rebuilt from the current text. Items with a type from 1048576 up to but not
        // including 549755813888 are re-stamped with the current font style version, and all other
        // items are dropped.
        if (editingMsg.getMessageType() == 17) {
            long fontStyleSeq = zoomMessenger.getFontStyleVersion();
            ZMsgProtos.FontStyle selfDefineFont = editingMsg.getFontStyte();
            if(selfDefineFont != null && selfDefineFont.getItemList() != null) {
                for (ZMsgProtos.FontStyleItem item : selfDefineFont.getItemList()) {
                    if (!item.hasType()) {
                        continue;
                    }
                    long itemType = item.getType();
                    if (FontStyleUtils.TYPE_EMOJI == itemType) {
                        continue;
                    }

                    if (itemType >= 1048576L && itemType < 549755813888L) {
                        paramsEx.add(ZMsgProtos.FontStyleItem.newBuilder(item).setStartpos(index).setEndpos(index).setVersion(fontStyleSeq).build());
                        index++;
                    }
                }
            }
        }

        // start dlp check and send

        IMProtos.DlpPolicyCheckResult result = DlpHelper.checkPolicy(inputEditText.getText() == null ? "" : inputEditText.getText().toString());
        if (result != null && result.getResult()) {
            final IMProtos.DlpPolicy policy = result.getPolicy();
            if (policy != null) {
                int actionType = policy.getActionType();
                final IMProtos.DlpPolicyEvent.Builder policyEvent = DlpHelper.createPolicyEvent(context, policy.getPolicyID(), result.getContent(), result.getKeyword(), sessionId, isGroup);
                if (policyEvent != null) {
                    switch (actionType) {
                        // The edit goes through with user action 1 and is reported under xmppGuid.
                        // The buttons are disabled only when the edit succeeds. This branch does
                        // not clear the text or leave edit mode.
                        case 1:
                            policyEvent.setUserActionType(1);
                            if (session.editMessageByXMPPGuid(inputEditText.getText(), xmppGuid, sessionId, isEditing, false, getString(R.string.zm_msg_e2e_fake_message), atInfoList, mentionAll, paramsEx, params)) {
                                DlpHelper.reportSent(policyEvent, xmppGuid);
                                confirmButton.setEnabled(false);
                                cancelButton.setEnabled(false);
                            }
                            break;
                        // The edit waits for the warning dialog. Confirm checks the edit text
                        // again and edits with action 2; cancel reports the event as cancelled.
                        // Without a ZMActivity host, nothing is edited.
                        case 2:
                            if (getActivity() instanceof ZMActivity) {
                                DlpHelper.showWarningDialog((ZMActivity) getActivity(), policy.getPolicyName(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        policyEvent.setUserActionType(2);
                                        if (inputEditText != null) {
                                            if (session.editMessageByXMPPGuid(inputEditText.getText(), xmppGuid, sessionId, isEditing, false, getString(R.string.zm_msg_e2e_fake_message), atInfoList, mentionAll, paramsEx, params)) {
                                                DlpHelper.reportSent(policyEvent, xmppGuid);
                                                confirmButton.setEnabled(false);
                                                cancelButton.setEnabled(false);
                                            }
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DlpHelper.reportCancelled(policyEvent);
                                    }
                                });
                            }
                            break;
                        // Only the blocked dialog is shown, and the message is not edited.
                        case 3:
                            if (getActivity() instanceof ZMActivity) {
                                DlpHelper.showBlockedDialog((ZMActivity) getActivity(), policyEvent, policy.getPolicyName());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            // Tells the edit call whether the original message carried app preview cards.
            final boolean hasWebPreview = editingMsg != null && editingMsg.getAppPreviewCardCount() > 0;
            if (session.editMessageByXMPPGuid(inputEditText.getText(), xmppGuid,
                    sessionId, isEditing, false, getString(R.string.zm_msg_e2e_fake_message), atInfoList, mentionAll, paramsEx, params, hasWebPreview)) {
                confirmButton.setEnabled(false);
                cancelButton.setEnabled(false);
                // Leaving edit mode is tied to a successful edit. A failed edit keeps the text and
                // the mode so the user can retry.
                isEditMessageMode = false;
                inputEditText.setText("");
                switchInputState(0);
            }
        }
        // Reached on every branch, including while a DLP dialog is still open, so the keyboard
        // closes either way.
        if (getActivity() != null) {
            KeyboardUtils.dismissSoftKeyboard(getActivity(), inputEditText);
        }
    }

    @Override
    public void showSendFileMenu() {
        // Builds the send-a-file menu. The local-file entry is always added. Integrations are
        // added only if present and shareable from this activity; type 1 entries and those
        // createIntegrationMenuItem cannot map are skipped. The list is sorted, and the dialog
        // opens only when an IMainService is registered.
        if (!checkCanSend(true)) {
            return;
        }
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A host that is not a ZMActivity is reported as a ClassCastException and the menu is not
        // shown.
        if (!(activity instanceof ZMActivity)) {
            ExceptionReporter.report(new ClassCastException("MMChatInputFragment-> onClickBtnSendFile: " + activity));
            return;
        }
        ZMActivity zmActivity = (ZMActivity) activity;
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        List<SendFileMenuItem> listShareAction = new ArrayList<>();
        listShareAction.add(new SendFileMenuItem(getString(R.string.zm_btn_share_all_file), SendFileMenuItem.ACTION_LOCAL_FILE, 0));

        IMProtos.FileIntegrations allFileIntegrations = messenger.getListForFileIntegrationShare();
        if (allFileIntegrations != null
                && allFileIntegrations.getDataCount() > 0
                && canShareFileIntegration(zmActivity)) {

            for (IMProtos.FileIntegrationData fileIntegration : allFileIntegrations.getDataList()) {
                if (fileIntegration.getType() == 1) {
                    continue;
                }
                SendFileMenuItem itemIntegration = createIntegrationMenuItem(fileIntegration.getType());
                if (itemIntegration == null) {
                    continue;
                }
                listShareAction.add(itemIntegration);
            }
        }

        Collections.sort(listShareAction, new SendFileMenuItemComparator());
        ContextMenuAdapter<SendFileMenuItem> adapter = new ContextMenuAdapter<>(zmActivity);
        adapter.addAll(listShareAction);
        IMainService mainService = ServiceRegistry.getInstance().getService(IMainService.class);
        if (mainService != null) {
            ContextMenuDialogBuilder.create(zmActivity).setHeaderView(mainService.createListViewDialogTitleView(zmActivity, null, getString(R.string.zm_lbl_content_send_a_file_256640))).setMenuAdapter(adapter, new OnContextMenuClickListener() {
                @Override
                public void onContextMenuClick(View view, int pos) {
                    // A null item means the position has no entry, so the click is ignored.
                    SendFileMenuItem item = adapter.getItem(pos);
                    if (item == null) {
                        return;
                    }
                    onClickSendFileMenuItem(item);
                }

            }).build().show(fm);
        }
    }

    @Override
    public void sendPhotoWithPermission() {
        if (!checkCanSend(true)) {
            return;
        }
        // getInputMode returns 0 in this class, so the root-chat editability check applies
        // whenever threadsViewModel exists.
        if (getInputMode() == 0 &&
                threadsViewModel != null && !threadsViewModel.isRootChatEditable()) {
            return;
        }
        if (PermissionUtils.checkPhotoPermission(this, REQUEST_PHOTO_PERMISSION)) {
            openPhotoPicker();
        }
    }

    @Override
    public void updateKeyboardPadding() {
        // Applies only to large screens with a keyboard helper. In landscape the narrow navigation
        // bar width is subtracted; for example, a 600px keyboard and an 80px bar give 520px of
        // bottom padding. A closed keyboard gives 0.
        if (!isAdded() || !DeviceUtils.isLargeScreen(getContext()) || keyboardHelper == null) {
            return;
        }

        int keyboardHeight;
        if (DeviceUtils.isPortraitMode(getContext())) {
            keyboardHeight = keyboardHelper.getKeyboardHeight();
        } else {
            int navigationBarWidth = getResources().getDimensionPixelSize(R.dimen.zm_tablet_navigation_bar_width_narrow);
            keyboardHeight = keyboardHelper.getKeyboardHeight() - navigationBarWidth;
        }
        keyboardHeight = keyboardHelper.isKeyboardOpen() ? keyboardHeight : 0;

        inputContainer.setPaddingRelative(0, 0, 0, keyboardHeight);
    }


    @Override
    public boolean canShowAttachButton() {
        // The attach button depends only on whether sending is restricted.
        return !isSendRestricted();
    }

    @Override
    public boolean isDraftSupported() {
        return false;
    }

    @Override
    public void hideSoftKeyboard() {
        KeyboardUtils.hideSoftKeyboard(getActivity(), inputEditText);
    }

    @Override
    public void resetDraftState() {
        // Clears the draft offset and passes 0 with false to updateDraftState.
        draftOffset = 0;
        updateDraftState(draftOffset, false);
    }

    @Override
    public void setupMentionView(ViewGroup mentionViewContainer, boolean isGroup, boolean isE2E) {
    }

    @Override
    public void setupExtraViews(View view) {
    }

    @Override
    public boolean canReplyTo(MMMessageItem msg) {
        // Every message can be replied to in this fragment.
        return true;
    }

    @Override
    public int getInputMode() {
        // Fixed at 0 here; sendPhotoWithPermission reads it.
        return 0;
    }

    @Override
    public void updateInputHint() {
        // Priority order: announcement hint, then the session-name hint when not replying, then
        // the reply hint.
        if (inputEditText == null) {
            return;
        }
        if (isAnnouncement) {
            inputEditText.setHint(R.string.zm_msg_announcements_hint_143931);
        } else if (!hasReplyMessage) {
            updateHintWithSessionName();
        } else {
            inputEditText.setHint(R.string.zm_lbl_type_message_replay_hint_143931);
        }
    }

    @Override
    public void updateHintText() {
        // Same order as updateInputHint. The null checks sit inside the branches that touch the
        // view, because updateHintWithSessionName checks the view itself.
        if (isAnnouncement) {
            if (inputEditText == null) {
                return;
            }
            inputEditText
            .setHint(R.string.zm_msg_announcements_hint_143931);
        } else if (!hasReplyMessage) {
            updateHintWithSessionName();
        } else {
            if (inputEditText == null) {
                return;
            }
            inputEditText
            .setHint(R.string.zm_lbl_type_message_replay_hint_143931);
        }
    }

    @Override
    public void updateHintWithSessionName() {
        // Groups prefer the chat topic display name over the group name. One-to-one chats use the
        // buddy's screen name, and room contacts get the cannot-chat hint. Named hints are posted
        // to the handler, so setHintText measures the view after the current call returns. Lookup
        // failures or empty names fall back to the generic hint.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null || inputEditText == null) {
            return;
        }
        if (isGroup) {
            ZoomGroup zoomGroup = zoomMessenger.getGroupById(sessionId);
            if (zoomGroup == null) {
                inputEditText.setHint(R.string.zm_lbl_type_message_hint_143931);
            } else {
                String displayName = zoomGroup.getGroupName();
                String chatName = zoomGroup.getChatTopicDisplayNameListHelper(true, 3);
                if (!TextUtils.isEmpty(chatName)) {
                    displayName = chatName;
                }
                if (TextUtils.isEmpty(displayName)) {
                    inputEditText.setHint(R.string.zm_lbl_type_message_hint_143931);
                } else {
                    final String hintText = getString(R.string.zm_lbl_type_message_with_name_hint_143931, displayName);
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setHintText(hintText);
                        }
                    });
                }
            }
        } else {
            ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(sessionId);
            if (zoomBuddy == null) {
                inputEditText.setHint(R.string.zm_lbl_type_message_hint_143931);
            } else {
                if (zoomBuddy.isZoomRoom()) {
                    inputEditText.setHint(R.string.zm_hint_cannot_chat_zoomroom);
                } else {
                    String displayName = zoomBuddy.getScreenName();
                    if (TextUtils.isEmpty(displayName)) {
                        inputEditText.setHint(R.string.zm_lbl_type_message_hint_143931);
                    } else {
                        final String hintText = getString(R.string.zm_lbl_type_message_with_name_hint_143931, displayName);
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setHintText(hintText);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 显示command popup
     */
    @Override
    public void showCommandPopup() {
        // Group-only mention picker. Any open popup is dismissed first so only one exists, and it
        // opens only if the user is still in the group. A click on a buddy stores the popup's
        // start and count in commandIndex and commandOffset before insertMention runs, then drops
        // the popup reference.
        if (!isGroup) {
            return;
        }
        if (isCommandPopupDisabled()) {
            return;
        }
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        if (StringUtils.isEmptyOrNull(sessionId) || getActivity() == null) {
            return;
        }
        if (commandPopup != null) {
            commandPopup.dismiss();
        }

        if (isGroup) {
            ZoomGroup group = zoomMessenger.getGroupById(sessionId);
            if (group == null || !group.amIInGroup()) {
                return;
            }
        }

        commandPopup = new CommandListPopupWindow(getActivity(),
                commandSource, 2,
                sessionId, threadId, isGroup);
        commandPopup.setOnCommandClickListener(new CommandListPopupWindow.OnCommandClickListener() {
            @Override
            public void onCommandClick(
                    Object item, int start, int count) {
                if (item instanceof ZmBuddyMetaInfo) {
                    ZmBuddyMetaInfo buddy = (ZmBuddyMetaInfo) item;
                    commandIndex = start;
                    commandOffset = count;
                    insertMention(buddy);
                    commandPopup = null;
                }
            }
        });
        // The listener is told a popup opened for this session, with the value 1, before it is
        // shown.
        if (chatEventListener != null) {
            chatEventListener.onCommandPopupShown(sessionId, 1);
        }
        commandPopup.showPopup();

        if (getView() != null) {
            getView().performHapticFeedback(0);
        }
    }

    @Override
    public void setHintText(CharSequence hint) {
        if (inputEditText == null) {
            return;
        }
        // Emoji are processed before measuring so the width counts the rendered text. If the hint
        // is too wide it is ellipsized at the end. For example, a 400px view with 16px padding on
        // each side leaves 368px, so a 420px hint gives -52 surplus and is cut to 368px.
        CharSequence emojiHint = EmojiHelper.getInstance().processEmoji(hint.length(), hint, false);
        TextPaint textPaint = inputEditText.getPaint();
        if (textPaint == null || emojiHint == null) {
            inputEditText.setHint(emojiHint);
            return;
        }
        int textWidth = (int)Math.ceil(textPaint.measureText(emojiHint.toString()));
        int editTextWidth = inputEditText.getWidth() - inputEditText.getPaddingLeft() - inputEditText.getPaddingRight();
        int surplusWidth = editTextWidth - textWidth;
        if (surplusWidth >= 0) {
            inputEditText.setHint(emojiHint);
            return;
        }
        ZMLog.d("MMChatInputFragment", "textWidth:" + textWidth + ";surplusWidth:" + surplusWidth + "getWidth:"
                + inputEditText.getWidth());
        inputEditText.setHint(TextUtils.ellipsize(emojiHint, textPaint, editTextWidth, TextUtils.TruncateAt.END));
    }

    @Override
    public void sendFileMessage(String fileFullPath, String fileName,
            long fileSize) {
        // Sends a local file as a message of type 10. A video of at most 30 MiB with a video mime
        // type first gets a JPEG thumbnail of at most 420x320 and is marked playable. Sessions on
        // third-party storage instead send a fallback body and share info as type 15, unless the
        // file is a video and video preview is enabled. The listener then receives the id read
        // back from the session.
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        // The length must fit in an int because it is cast to int for the share info below.
        if (!StringUtils.isEmptyOrNull(sessionId) && zoomMessenger != null && fileSize < Integer.MAX_VALUE) {
            ZoomBuddy myBuddy = zoomMessenger.getMyself();
            if (myBuddy == null) {
                return;
            }
            Context context = ZmBaseApplication.getAppContext();
            if (context == null) {
                return;
            }
            boolean isVideo = isVideoFile(fileFullPath);
            String previewPath = "";
            int previewWidth = 0;
            int previewHeight = 0;

            if (isVideo) {
                // send Preview Picture when using video
                // generate thumb
                ZmMimeTypeUtils.MediaInfo mediaInfo = ZmMimeTypeUtils.getMediaInfo(fileFullPath);
                long MAX_PREVIEW_VIDEO_SIZE = 30 * 1024 * 1024;
                long MAX_PREVIEW_WIDTH = 420;
                long MAX_PREVIEW_HEIGHT = 320;

                if (mediaInfo != null && !StringUtils.isEmptyOrNull(mediaInfo.mimeType) && mediaInfo.mimeType.startsWith("video/")) {
                    // 30 * 1024 * 1024 = 31457280 bytes. Larger videos are sent without a preview.
                    if (new File(fileFullPath).length() <= MAX_PREVIEW_VIDEO_SIZE) {
                        String thumbPath = FileAppUtils.createTempFilePath(context, "preview", null, "jpg");
                        if (VideoThumbnailUtils.createThumbnail(fileFullPath, thumbPath, (int) MAX_PREVIEW_WIDTH, (int) MAX_PREVIEW_HEIGHT, 80)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decoding bounds only fills outWidth and outHeight without loading
                            // pixels, so reading the thumbnail size is cheap.
                            options.inJustDecodeBounds = true;
                            options.inSampleSize = 1;
                            BitmapFactory.decodeFile(thumbPath, options);
                            previewWidth = options.outWidth;
                            previewHeight = options.outHeight;
                            previewPath = thumbPath;
                        }
                    }
                }
            }
            SendMessageParamBean sendMessageParamBean = new SendMessageParamBean();
            if (!StringUtils.isEmptyOrNull(previewPath)) {
                sendMessageParamBean.setPreviewPath(previewPath);
                sendMessageParamBean.setPlayableVideo(true);
                sendMessageParamBean.setPreviewDimension(ZMsgProtos.PreviewDimension.newBuilder().setX(previewWidth).setY(previewHeight).build());
            }
            sendMessageParamBean.setMsgType(10);
            sendMessageParamBean.setMsgSubType(replyMessageItem == null ? 1 : 2);
            sendMessageParamBean.setE2E(isE2E);
            sendMessageParamBean.setSessionID(sessionId);
            sendMessageParamBean.setE2EMessageFakeBody(getString(R.string.zm_msg_e2e_fake_message));
            sendMessageParamBean.setFile(fileFullPath);
            // Videos with preview enabled skip the third-party branch and go out as ordinary
            // type-10 messages with the preview.
            boolean adjustThirdPartyFile = isVideo && ZoomFeatureFlags.isVideoPreviewEnabled();
            if (fileStorageViewModel != null && fileStorageViewModel.isThirdPartyStorage(sessionId) && !adjustThirdPartyFile) {
                EmbeddedFileIntegrationMgr mgr = ZoomMessengerHelper.getEmbeddedFileIntegrationMgr();
                if (mgr == null || StringUtils.isEmptyOrNull(sessionId)) {
                    return;
                }
                // When the storage root is not cached, this call requests it and returns. Nothing
                // is sent on this call.
                if (mgr.getRootNodeInfoFromCache(sessionId) == null) {
                    mgr.getRootNodeInfo(sessionId);
                    return;
                }
                String senderName = BuddyNameUtils.getBuddyDisplayName(myBuddy, null);
                sendMessageParamBean.setBody(getString(R.string.zm_msg_share_file_unsupported_68764,
                        senderName, getFileIntegrationName(5), getString(R.string.zm_app_name)));
                // A storage type of 2 maps to share type 5, and any other storage type to 4.
                int type = zoomMessenger.groupFileStorageType(sessionId) != 2 ? 4 : 5;
                ZMsgProtos.FileIntegrationShareInfo shareInfo = ZMsgProtos.FileIntegrationShareInfo.newBuilder()
                        .setThirdFileStorage(true).setType(type)
                        .setFileSize((int) fileSize)
                        .setFileName(fileName)
                        .build();
                sendMessageParamBean.setMsgType(15);
                sendMessageParamBean.setFileIntegrationInfo(shareInfo);
            }
            if (replyMessageItem != null) {
                ZMsgProtos.CommentInfo.Builder builder = ZMsgProtos.CommentInfo.newBuilder();
                builder.setThrId(replyMessageItem.messageXmppId);
                builder.setThrTime(replyMessageItem.messageTime);
                builder.setThrOwnerJid(replyMessageItem.fromJid);
                sendMessageParamBean.setCommentInfo(builder.build());
            }
            sendMessageParamBean.setMyNote(myNote);
            String msgId = zoomMessenger.sendMessage(sendMessageParamBean, true);

            if (!StringUtils.isEmptyOrNull(msgId)) {
                // The listener gets the message id read back from the session. If the session or
                // message lookup fails, no event is sent even though the send succeeded.
                ZoomChatSession session = zoomMessenger.getSessionById(this.sessionId);
                if (session == null) {
                    return;
                }
                ZoomMessage msgInfo = session.getMessageById(msgId);
                if (msgInfo == null) {
                    return;
                }
                if (this.chatEventListener != null) {
                    this.chatEventListener.onMessageSent(this.sessionId, msgInfo.getMessageID());
                }
            }
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public boolean isFileSendAllowed() {
        return ZoomFeatureFlags.isSendFileEnabled();
    }

    @Override
    public void updateSendButtonState() {
        if (sendButton != null && inputEditText != null) {
            // Enabled with text, a pending image or a pending file, at most 500 characters of
            // text, and either attached previews or a session id.
            sendButton.setEnabled((inputEditText.length() > 0 || pendingImagePaths.size() > 0 || pendingFilePaths.size() > 0) && inputEditText.length() <= 500 && (!CollectionUtils.isEmpty(attachedPreviews)
                    || !TextUtils.isEmpty(sessionId)));
        }
    }

    @Override
    public boolean canSendToContact() {
        // Sending is allowed unless chat is restricted or the contact is a room contact. Missing
        // meta info counts as allowed.
        if (!ZoomMessengerHelper.isChatRestricted()) {
            if (buddyMetaInfo == null || !buddyMetaInfo.isZoomRoomContact()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateStickerButton() {
        // Restriction hides the sticker button. Otherwise it follows the sticker panel's
        // visibility.
        if (isSendRestricted() || !canShowAttachButton()) {
            stickerButton.setVisibility(View.GONE);
            return;
        }
        boolean isStickerInputVisible = stickerInputView != null && stickerInputView.isPanelVisible();
        stickerButton.setVisibility(isStickerInputVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean sendInputContent(CommandEditText text, List<String> images, List<String> files, List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
        boolean sendingCombined = false;
        if (text == null) {
            return false;
        }

        // The copying flag turns off command detection for text pasted through COPYMSG. The
        // command jid comes from the first slash-command span, or is empty when there is none.
        CommandEditText.SendMsgType msgType = text.getSendMsgType(sessionId, !isCopyingText);
        List<TextCommandHelper.CommandSpanInfo> commandSpans = text.getCommandSpansOfType(TextCommandHelper.TYPE_SLASH_COMMAND);
        String commandJid = !commandSpans.isEmpty() ? commandSpans.get(0).getJid() : "";

        SendMessageArgs sendArgs = new SendMessageArgs(text.getText(), commandJid, msgType, previews);

        // Whitespace-only text counts as empty, so "  " plus one image takes the single-photo
        // shortcut.
        boolean msgEmpty = StringUtils.isEmptyOrNull(StringUtils.safeTrim(text.getText().toString()));
        boolean disablePhotoWithTxt = ZoomFeatureFlags.isFileWithTextDisabled(sessionId);
        boolean isPreviewEmpty = CollectionUtils.isEmpty(previews);
        boolean canSendCombined = canSendFileAndText() && !disablePhotoWithTxt;

        // Combined mode sends text and attachments as one composed message. A single photo or file
        // with no text or previews takes the direct shortcut. Input with nothing at all returns
        // true without sending.
        if (canSendCombined) {
            trackImageSend(images, msgEmpty, isPreviewEmpty);
            boolean singlePhoto = images.size() == 1 && msgEmpty && isPreviewEmpty;
            boolean singleFile = files.size() == 1 && msgEmpty && isPreviewEmpty;

            if (CollectionUtils.isEmpty(files) && msgEmpty && CollectionUtils.isEmpty(images) && isPreviewEmpty) {
                return true;
            }
            if (singlePhoto) {
                return sendSinglePhotoChoice(images.get(0));
            }
            if (singleFile) {
                return sendSingleFileShare(files.get(0));
            }

            ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
            if (messenger == null) {
                return false;
            }

            boolean result;
            if (!CollectionUtils.isEmpty(images)) {
                // Each path must pass the type check, the external-contact size limit in
                // one-to-one chats, and the general size limit. The first failure aborts the whole
                // batch with false.
                for (String photo : images) {
                    if (!FileTypeUtils.checkFileAllowed(getActivity(), sessionId, photo, false)) {
                        return false;
                    }
                    if (!isGroup) {
                        ZoomBuddy buddy = messenger.getBuddyWithJID(sessionId);
                        if (buddy != null && buddy.isExternalContact() && !FileSizeLimits.isExternalFileSizeAllowed(photo)) {
                            FileTypeUtils.showExternalFileTooLarge(getActivity());
                            return false;
                        }
                    }
                    if (!FileSizeLimits.isFileSizeAllowed(photo)) {
                        FileTypeUtils.showFileTooLarge(getActivity());
                        return false;
                    }
                }
                // Only the first path decides. If it is a video, every entry goes the file route.
                if (ZoomFeatureFlags.isVideoPath(images.get(0))) {
                    result = sendFileMessages(sendArgs, images);
                } else {
                    result = sendImagesWithLimit(sendArgs, images);
                }
            } else if (!CollectionUtils.isEmpty(files)) {
                for (String file : files) {
                    if (!FileTypeUtils.checkFileAllowed(getActivity(), sessionId, file, false)) {
                        return false;
                    }
                    if (!isGroup) {
                        ZoomBuddy buddy = messenger.getBuddyWithJID(sessionId);
                        if (buddy != null && buddy.isExternalContact() && !FileSizeLimits.isExternalFileSizeAllowed(file)) {
                            FileTypeUtils.showExternalFileTooLarge(getActivity());
                            return false;
                        }
                    }
                    if (!FileSizeLimits.isFileSizeAllowed(file)) {
                        FileTypeUtils.showFileTooLarge(getActivity());
                        return false;
                    }
                }
                result = sendFileMessages(sendArgs, files);
            } else {
                result = sendComposedMessage(sendArgs, null, null, null);
            }

            return result;
        }

        // True when combining is supported but disabled for this session and the user mixed items:
        // more than one image, text with an image, or text with a file. After a successful send
        // the user is told the items went separately.
        sendingCombined = canSendFileAndText()
                && disablePhotoWithTxt
                && (images.size() > 1
                || (!msgEmpty && images.size() > 0)
                || (files.size() > 0 && !msgEmpty));

        // Separate mode sends the images one by one through sendImages. With text "hi" and two
        // images, the images are dispatched and then "hi" is sent by sendComposedMessage below.
        // Only when the text and previews are both empty does it return here after clearing the
        // input.
        if (images.size() > 0) {
            if (images.size() > MAX_IMAGES) {
                SimpleMessageDialog.newInstance(getString(R.string.zm_picker_over_max_count_tips, MAX_IMAGES))
                        .show(getFragmentManager(), SimpleMessageDialog.class.getName());
                return false;
            }
            trackImageSend(images, msgEmpty, isPreviewEmpty);
            sendImages(images, true);
            if (msgEmpty && isPreviewEmpty) {
                resetInputAfterSend();
                text.setText("");
                if (sendingCombined) {
                    showSentSeparatelyDialog();
                }
                return true;
            }
        } else if (files.size() > 0) {
            // Only the first file is sent. With no text its result is returned; otherwise the text
            // is sent next as a separate message.
            boolean isOK = sendSingleFileShare(files.get(0));

            if (msgEmpty) {
                return isOK;
            }
        }
        boolean ok = sendComposedMessage(sendArgs, null, null, null);
        if (ok && sendingCombined) {
            showSentSeparatelyDialog();
        }
        return ok;
    }

    @Override
    public void onDraftLoaded(String draftSessionId, String draftThreadId, Object draft) {
        // Restores attachments from a draft of this session and thread that has font style items
        // or app previews. Self emoji entries are merged. Image-type items are checked as images,
        // and file items as files, with videos from album drafts treated as images. Rejections are
        // gathered in a set and reported. Images take priority over files, and pending lists are
        // filled only when empty.
        if (!(draft instanceof TextCommandHelper.DraftBean)) {
            return;
        }
        TextCommandHelper.DraftBean bean = (TextCommandHelper.DraftBean) draft;
        if (!StringUtils.isSameString(sessionId, draftSessionId)) {
            return;
        }
        MMMessageItem replyItem = replyMessageItem;
        if ((replyItem != null && !StringUtils.isSameString(replyItem.threadId, draftThreadId))
                || (CollectionUtils.isEmpty(bean.getFontStyle()) && CollectionUtils.isEmpty(bean.getChatAppMsgPres()))) {
            return;
        }
        HashSet<AttachmentCheckResult> checkResults = new HashSet<>();
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> files = new ArrayList<>();
        if (bean.getSelfEmojiLinkedHashMap() != null && bean.getSelfEmojiLinkedHashMap().size() > 0) {
            selfEmojiMap.putAll(bean.getSelfEmojiLinkedHashMap());
        }
        for (ZMsgProtos.FontStyleItem item : bean.getFontStyle()) {
            AttachmentCheckResult checkResult;
            if (item.getType() != FontStyleUtils.TYPE_IMAGE && item.getType() != 8388608L && item.getType() != 16777216L) {
                if (item.getType() != FontStyleUtils.TYPE_FILE) {
                    continue;
                }
                int status = checkAttachment(item.getFilePath(), false);
                // ATTACHMENT_OK accepts the attachment. Any other status is collected in a HashSet, so
                // duplicates collapse, and all are reported by handleAttachmentCheckResults.
                if (status == ATTACHMENT_OK) {
                    if (!bean.isFromPhotoAlbum() || !ZoomFeatureFlags.isVideoPath(item.getFilePath())) {
                        files.add(item.getFilePath());
                        continue;
                    }
                    images.add(item.getFilePath());
                    continue;
                }
                checkResult = new AttachmentCheckResult(status, item.getFilePath());
            } else {
                int status = checkAttachment(item.getFilePath(), true);
                if (status == ATTACHMENT_OK) {
                    images.add(item.getFilePath());
                    continue;
                }
                checkResult = new AttachmentCheckResult(status, item.getFilePath());
            }
            checkResults.add(checkResult);
        }
        handleAttachmentCheckResults(checkResults);
        if (!CollectionUtils.isEmpty(images)) {
            // A failed validation clears the pending list and refreshes, so no partial set of
            // restored attachments remains.
            if (!validateAttachments(images)) {
                pendingImagePaths.clear();
                refreshAttachments();
                return;
            }
            if (CollectionUtils.isEmpty(pendingImagePaths)) {
                addPendingImages(images);
            }
        } else if (!CollectionUtils.isEmpty(files)) {
            if (!validateAttachments(files)) {
                pendingFilePaths.clear();
                refreshAttachments();
                return;
            }
            if (CollectionUtils.isEmpty(pendingFilePaths)) {
                addPendingFiles(files);
            }
        }
        if (!CollectionUtils.isEmpty(bean.getChatAppMsgPres())) {
            addChatAppPreviews(TextCommandHelper.ChatAppPreviewHelper.toPreviewItems(bean.getChatAppMsgPres()));
        }
    }

    @Override
    public boolean sendCommandText(CharSequence cmd, String source, CommandEditText.SendMsgType msgType) {
        // Plain command send with no attachments, callback, emoji map or previews.
        return sendCommandWithCallback(cmd, source, msgType, null, null, null, null);
    }

    public boolean sendCommandTextWithPreviews(CharSequence cmd, String source, CommandEditText.SendMsgType msgType, List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
        // Goes straight to the DLP path with previews and no callback.
        return sendMessageWithDlpCheck(cmd, source, msgType, null, null, null, null, previews);
    }

    @Override
    public boolean sendCommandWithCallback(CharSequence cmd, String source, CommandEditText.SendMsgType msgType, List<String> photos, List<String> files, SendResultCallback callback, LinkedHashMap<String, SelfEmojiItem> selfEmojis) {
        return sendMessageWithDlpCheck(cmd, source, msgType, photos, files, callback, selfEmojis, null);
    }

    /**
     * Returns false for input with no text, images, files or previews. Only MESSAGE input is
     * checked against DLP policy. Action 1 sends with the event and reports callback status 1
     * whatever the send result. Action 2 returns false now and later reports 2 on a confirmed
     * successful send or 3 on cancel. Action 3 shows the block and reports 4. True means the
     * message was sent synchronously.
     */
    public boolean sendMessageWithDlpCheck(CharSequence text, String commandJid,
            CommandEditText.SendMsgType msgType,
            List<String> imagesToSend, List<String> filesToSend,
            SendResultCallback callback, LinkedHashMap<String, SelfEmojiItem> selfEmojiMap, List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        boolean isTextEmpty = StringUtils.isEmpty(text);
        if (isTextEmpty && CollectionUtils.isEmpty(imagesToSend)
                && CollectionUtils.isEmpty(filesToSend)
                && CollectionUtils.isEmpty(previews)) {
            return false;
        }
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        boolean isSend = false;

        String input = (text != null) ? text.toString() : "";
        IMProtos.DlpPolicyCheckResult result = null;
        if (msgType == CommandEditText.SendMsgType.MESSAGE) {
            result = DlpHelper.checkPolicy(input);
        }

        if (result != null && result.getResult()) {
            final IMProtos.DlpPolicy policy = result.getPolicy();
            if (policy != null) {
                int actionType = policy.getActionType();
                final IMProtos.DlpPolicyEvent.Builder policyEvent = DlpHelper.createPolicyEvent(context, policy.getPolicyID(), result.getContent(), result.getKeyword(), sessionId, isGroup);
                // A policy match without an event returns false, and the callback is not told.
                if (policyEvent == null) {
                    return false;
                }
                switch (actionType) {
                    case 1:
                        policyEvent.setUserActionType(1);
                        isSend = sendTextMessageWithPreviews(text, commandJid, msgType, imagesToSend, filesToSend, zoomMessenger, policyEvent, selfEmojiMap, previews);
                        if (callback != null) {
                            callback.onResult(1);
                        }
                        break;
                    case 2:
                        if (getActivity() instanceof ZMActivity) {
                            DlpHelper.showWarningDialog((ZMActivity) getActivity(), policy.getPolicyName(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    policyEvent.setUserActionType(2);
                                    if (sendTextMessageFor(SessionChatInputFragment.this, text, commandJid, msgType, imagesToSend, filesToSend, zoomMessenger, policyEvent, selfEmojiMap, previews)) {
                                        if (callback != null) {
                                            callback.onResult(2);
                                        }
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DlpHelper.reportCancelled(policyEvent);
                                    if (callback != null) {
                                        callback.onResult(3);
                                    }
                                }
                            });
                        }
                        break;
                    case 3:
                        if (getActivity() instanceof ZMActivity) {
                            DlpHelper.showBlockedDialog((ZMActivity) getActivity(), policyEvent, policy.getPolicyName());
                        }
                        if (callback != null) {
                            callback.onResult(4);
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // No policy match, or a non-MESSAGE type, sends without a DLP event.
            isSend = sendTextMessageWithPreviewsNoBuilder(text, commandJid, msgType, imagesToSend, filesToSend, zoomMessenger, selfEmojiMap, previews);
        }

        return isSend;
    }

    @Override
    public void setNeedRefresh() {
        // Marks the view for refresh; the flag is read elsewhere in the fragment.
        needRefresh = true;
    }

    @Override
    public void sendImage(String file, boolean fromPhotoAlbum) {
        // Sends one image file as type 6 for GIF, 5 for PNG and 1 otherwise. For an existing file,
        // GIFs over 8388608 bytes (8 MiB) are rejected, and the type check and the external or
        // regular size limits apply. A path that is not an existing file skips these checks and is
        // still sent. Third-party storage sessions get the type 15 fallback unless the image comes
        // from the photo album.
        if (getContext() == null) {
            return;
        }

        ZMLog.d("MMChatInputFragment", "sendImage, filePath=%s", file);
        if (StringUtils.isEmptyOrNull(file)) {
            ZMLog.e("MMChatInputFragment", "sendImage, failed");
            return;
        }

        String msgId = null;
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        String mime = ImageUtils.getMimeType(file);
        File imageFile = new File(file);
        if (imageFile.exists() && imageFile.isFile()) {
            if ("image/gif".equals(mime)
                    && imageFile.length() > 8388608L) {
                MessageDialogUtils.showMessage(getActivity(), null, getString(R.string.zm_msg_img_too_large));
                return;
            }
            String uniqueName = FileAppUtils.getOriginalFileName(imageFile.getName());
            String originalFileName = "";
            // originalFileName stays empty when the original name cannot be recovered, and the
            // type check then receives the empty string.
            if (uniqueName != null) {
                originalFileName = FileAppUtils.getOriginalFileName(imageFile.getName());
            }

            // The peer jid is used only for one-to-one chats. Groups and missing meta info pass an
            // empty id.
            String userId = isGroup ? "" : (this.buddyMetaInfo != null ? this.buddyMetaInfo.getJid() : "");
            if (!FileTypeUtils.checkFileTypeAllowed(getActivity(), originalFileName, userId)) {
                return;
            }
            if (!isGroup && this.buddyMetaInfo != null && this.buddyMetaInfo.isExternalUser()) {
                if (!FileSizeLimits.isExternalSizeAllowed(imageFile.length())) {
                    FileTypeUtils.showExternalFileTooLarge(getActivity());
                    return;
                }
            } else {
                if (!FileSizeLimits.isSizeAllowed(imageFile.length())) {
                    FileTypeUtils.showFileTooLarge(getActivity());
                    return;
                }
            }
        }

        SendMessageParamBean sendMessageParamBean = new SendMessageParamBean();
        sendMessageParamBean.setMsgSubType(replyMessageItem == null ? 1 : 2);
        sendMessageParamBean.setE2E(isE2E);
        sendMessageParamBean.setSessionID(sessionId);
        sendMessageParamBean.setFile(file);
        sendMessageParamBean.setE2EMessageFakeBody(getString(R.string.zm_msg_e2e_fake_message));
        if (replyMessageItem != null) {
            ZMsgProtos.CommentInfo.Builder builder = ZMsgProtos.CommentInfo.newBuilder();
            builder.setThrId(replyMessageItem.messageXmppId);
            builder.setThrTime(replyMessageItem.messageTime);
            builder.setThrOwnerJid(replyMessageItem.fromJid);
            sendMessageParamBean.setCommentInfo(builder.build());
        }
        sendMessageParamBean.setMyNote(myNote);

        if ("image/gif".equals(mime)) {
            sendMessageParamBean.setMsgType(6);
        } else if ("image/png".equals(mime)) {
            sendMessageParamBean.setMsgType(5);
        } else {
            sendMessageParamBean.setMsgType(1);
        }

        // Album images bypass the third-party storage branch and are sent as ordinary image
        // messages.
        if (!fromPhotoAlbum && fileStorageViewModel != null && fileStorageViewModel.isThirdPartyStorage(sessionId)) {
            EmbeddedFileIntegrationMgr mgr = ZoomMessengerHelper.getEmbeddedFileIntegrationMgr();
            if (mgr == null || StringUtils.isEmptyOrNull(sessionId)) {
                return;
            }
            // As with files, a missing cached root triggers a request and this call sends nothing.
            if (mgr.getRootNodeInfoFromCache(sessionId) == null) {
                mgr.getRootNodeInfo(sessionId);
                return;
            }
            ZoomBuddy myBuddy = zoomMessenger.getMyself();
            if (myBuddy == null) {
                return;
            }

            String senderName = BuddyNameUtils.getBuddyDisplayName(myBuddy, null);
            String body = getString(R.string.zm_msg_share_file_unsupported_68764,
                    senderName, getFileIntegrationName(5), getString(R.string.zm_app_name));

            int type = zoomMessenger.groupFileStorageType(sessionId) != 2 ? 4 : 5;
            sendMessageParamBean.setBody(body);
            ZMsgProtos.FileIntegrationShareInfo shareInfo = ZMsgProtos.FileIntegrationShareInfo.newBuilder()
                    .setThirdFileStorage(true).setType(type)
                    .setFileSize((int) imageFile.length())
                    .setFileName(imageFile.getName())
                    .build();
            sendMessageParamBean.setMsgType(15);
            sendMessageParamBean.setFileIntegrationInfo(shareInfo);
        }

        msgId = zoomMessenger.sendMessage(sendMessageParamBean, true);
        ZMLog.i("MMChatInputFragment", "sendImage, sendPicture msgId=%s", msgId);
        // emit notice to chat list
        if (!StringUtils.isEmptyOrNull(msgId) && this.chatEventListener != null) {
            this.chatEventListener.onMessageSent(this.sessionId, msgId);
        }
    }

    @Override
    public void sendImages(List<String> pickedFilePaths, boolean fromPhotoAlbum) {
        // send photo
        dispatchPickedPhotos(pickedFilePaths, fromPhotoAlbum);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Reads sessionId, the announcement flag and threadId from the arguments. Missing
        // arguments, an empty session id, a missing messenger or an unknown session return before
        // initSession and setupInputView run. A thread id whose root message exists becomes the
        // reply target.
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        sessionId = arguments.getString("sessionId");
        isAnnouncement = arguments.getBoolean("isAnnounceMent");

        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        threadId = arguments.getString("threadId");

        final ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        final ZoomChatSession sessionItem = zoomMessenger.getSessionById(sessionId);
        if (sessionItem == null) {
            return;
        }

        if (!TextUtils.isEmpty(threadId)) {
            ZoomBuddy myself = zoomMessenger.getMyself();
            if (myself == null) {
                return;
            }
            final ZoomMessage threadRootMessage = sessionItem.getMessageById(threadId);
            if (threadRootMessage != null) {
                boolean isMyMsg = TextUtils.equals(threadRootMessage.getSenderID(), myself.getJid());
                // The thread root becomes the reply target. Every later send then carries its
                // comment info and uses subtype 2.
                replyMessageItem = MMMessageItem.fromZoomMessage(threadRootMessage, sessionId, zoomMessenger, sessionItem.isGroup(), isMyMsg, getContext(), buddyMetaInfo, null);
                if (replyMessageItem != null) {
                    hasReplyMessage = true;
                }
            }
        }

        initSession(sessionId, sessionItem.isGroup(), E2EChatUtils.isE2EChat(sessionId));

        // Cached trending GIFs fill the sticker view straight away; otherwise they are requested
        // from the messenger with the argument 8.
        List<String> hotGiphyInfo = zoomMessenger.checkIfNeedUpdateHotGiphyInfo();
        if (hotGiphyInfo != null && !hotGiphyInfo.isEmpty()) {
            if (stickerInputView != null) {
                stickerInputView.updateGiphyList(0, "", hotGiphyInfo, "", sessionId);
            }
        } else {
            zoomMessenger.getHotGiphyInfo(sessionId, 8);
        }
        giphyCache.init(getTempFileDir(), stickerKey);
        setupInputView();

        // Replies focus the input at once.
        if (hasReplyMessage && inputEditText != null) {
            inputEditText.requestFocus();
        }

        refreshInputView();
    }

    @Override
    public void onActionMessage(String tag, String message) {
        // Handles actions from message cards. SENDHTTPMSG is throttled to one per second. SENDMSG
        // sends the text as a slash command when the type is empty or "2", as a message when it is
        // "1", and ignores any other type. The tag is passed as the source, which becomes the
        // command jid in the send path. COPYMSG fills the input instead of sending.
        MessageActionType type = MessageActionType.parseType(message);

        if (type == null) {
            return;
        }

        Map<String, String> params = MessageActionUtils.parseParams(message);

        if (type == MessageActionType.SENDHTTPMSG) {
            if (sendHttpLocked) {
                return;
            }
            if (params == null) {
                return;
            }
            // The lock is set before the timer is scheduled and the request is sent, so a second
            // action within 1000 ms is dropped. The timer task cancels its own timer after
            // releasing the lock.
            sendHttpLocked = true;
            // allow at most one HTTP message per second
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendHttpLocked = false;
                    timer.cancel();
                }
            }, 1000);
            MessageActionUtils.sendHttpMessage(params);
        } else if (type == MessageActionType.SENDMSG) {
            if (params == null || !params.containsKey("message")) {
                return;
            }
            String msgType = params.get("type");
            CharSequence msg;
            CommandEditText.SendMsgType sendType;
            if (TextUtils.isEmpty(msgType) || "2".equals(msgType)) {
                msg = params.get("message");
                sendType = CommandEditText.SendMsgType.SLASH_COMMAND;
            } else if (TextUtils.isEmpty(msgType) || !"1".equals(msgType)) {
                return;
            } else {
                msg = params.get("message");
                sendType = CommandEditText.SendMsgType.MESSAGE;
            }
            sendCommandText(msg, tag, sendType);
        } else if (type == MessageActionType.COPYMSG) {
            if (params == null || !params.containsKey("type")) {
                return;
            }
            String msgType = params.get("type");
            if (TextUtils.isEmpty(msgType) || "2".equals(msgType)) {
                String text = params.get("message");
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // The first two words form the command span. For example, "/poll create now" gives
                // cmd1 "/poll" and cmd2 "create", with the full text kept in the input.
                String[] textParts = text.split(" ");
                if (textParts.length <= 0) {
                    return;
                }
                if (inputEditText == null) {
                    return;
                }
                inputEditText.setText(text);
                String cmd1 = textParts[0];
                String cmd2 = "";
                if (textParts.length > 1) {
                    cmd2 = textParts[1];
                }
                inputEditText.insertCommand(TextCommandHelper.TYPE_SLASH_COMMAND, cmd1, cmd2, tag, 0);
            } else if (TextUtils.isEmpty(msgType) || !"1".equals(msgType)) {
                return;
            } else {
                if (inputEditText == null) {
                    return;
                }
                // sendInputContent passes !isCopyingText to getSendMsgType, so copied plain text
                // is not read as a command.
                isCopyingText = true;
                inputEditText.setText(params.get("message"));
            }
            // Both copy branches leave the cursor at the end of the inserted text.
            inputEditText.setSelection(inputEditText.getText().length());
        }
    }
}
