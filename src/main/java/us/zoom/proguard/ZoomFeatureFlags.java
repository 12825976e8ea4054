/*
 * Answers feature questions for the screens, mostly by fetching the messenger afresh on each call
 * and asking it; with no messenger every messenger-backed check comes out false, except
 * isFileWithTextDisabled, which comes out true. A few checks are fixed answers or pure string
 * tests that need no engine.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomGroup;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import us.zoom.videomeetings.R;

/** The account's features that the client's screens ask about, read from the engine's settings. */
public class ZoomFeatureFlags {
    /** Chats with users outside the account; off without a messenger. */
    public static boolean isExternalFeatureEnabled() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger != null && messenger.isExternalFeatureEnabled();
    }

    public static boolean isVideoMessageEnabled() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger != null && messenger.isVideoMessageEnabled();
    }

    public static boolean isAdvancedShortcutEnabled() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger != null && messenger.isAdvancedShortcutEnabled();
    }

    /** A meeting's join link (https://<host>/j/<number>). */
    public static boolean isJoinMeetingUrl(@Nullable String url) {
        return url != null && url.matches("https?://[^/\\s]+/j/\\d{9,11}.*");
    }

    /** A phone number: an optional "+" and 7 to 15 digits. */
    public static boolean isPhoneNumber(@Nullable String text) {
        // Without a plus only 7 or 8 or 12 to 15 digits match, leaving out 9 to 11, the range
        // isMeetingNumber accepts; so "123456789" is a meeting number and not a phone number,
        // while "+123456789" is a phone number.
        return text != null && text.matches("\\+\\d{7,15}|\\d{7,8}|\\d{12,15}");
    }

    /** A meeting number: 9 to 11 digits. */
    public static boolean isMeetingNumber(@Nullable String text) {
        return text != null && text.matches("\\d{9,11}");
    }

    public static boolean isThreadReplyEnabled() {
        // Fixed true here; no engine setting is read, and isQuoteEnabled below is the same.
        return true;
    }

    public static boolean isQuoteEnabled() {
        return true;
    }

    /** Quoting in a session: the engine knows the session and the account lets messages be copied. */
    public static boolean isQuoteEnabledForSession(@Nullable String sessionId) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // Option value 1 is the only one that allows quoting; a session unknown to the engine also
        // gives false.
        return messenger != null && messenger.findSessionById(sessionId) != null && messenger.msgCopyGetOption() == 1;
    }

    public static boolean isExternalShareEnabled() {
        return isExternalFeatureEnabled();
    }

    /** I am an admin of the channel: its owner. */
    public static boolean isRoomAdmin(@Nullable String groupId) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomGroup group = messenger == null ? null : messenger.getGroupById(groupId);
        // The answer is the group's isGroupOperatorable; a missing messenger or unknown group id
        // gives false.
        return group != null && group.isGroupOperatorable();
    }

    /** The session is a channel's. */
    public static boolean isChannelSession(@Nullable String sessionId) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomGroup group = messenger == null ? null : messenger.getGroupById(sessionId);
        return group != null && group.isRoom();
    }

    /** I may post in the group: I am in it. */
    public static boolean canPostInGroup(@Nullable String groupId) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomGroup group = messenger == null ? null : messenger.getGroupById(groupId);
        return group != null && group.amIInGroup();
    }

    /** The background colour of a classification label's colour (1 to 5); others get the plain one. */
    public static int getClassificationColor(int color, boolean isDark) {
        // isDark only picks between the two fallback colours; 1 to 5 map the same in either theme,
        // so 3 gives orange, while 0 gives zm_v2_txt_secondary when dark and zm_white otherwise.
        switch (color) {
            case 1:
                return R.color.zm_classification_blue;
            case 2:
                return R.color.zm_classification_green;
            case 3:
                return R.color.zm_classification_orange;
            case 4:
                return R.color.zm_classification_red;
            case 5:
                return R.color.zm_classification_purple;
            default:
                return isDark ? R.color.zm_v2_txt_secondary : R.color.zm_white;
        }
    }

    /** Links to chats and messages; off without a messenger. */
    public static boolean isDeepLinkEnabled() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger != null && messenger.isDeepLinkEnabled();
    }

    /** The mention of everyone in a chat: the session's own at-all jid. */
    @Nullable
    public static String getAtAllJid(@Nullable String sessionId) {
        // Built by plain concatenation, so session "abc" gives "jid_at_all@abc"; nothing checks
        // that the session exists.
        return sessionId == null ? null : "jid_at_all@" + sessionId;
    }

    /** Videos sent with a playable preview: with the account's video messages. */
    public static boolean isVideoPreviewEnabled() {
        return isVideoMessageEnabled();
    }

    /** Sending files: off in restricted mode and without a messenger. */
    public static boolean isSendFileEnabled() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // Not the inverse of ZoomMessengerHelper.isRestrictedMode: with no messenger both return
        // false.
        return messenger != null && !messenger.isRestrictedMode();
    }

    /** Files and text go as separate messages in a chat when the account's option is not 1. */
    public static boolean isFileWithTextDisabled(@Nullable String sessionId) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // Any option other than 1, or no messenger, counts as disabled.
        return messenger == null || messenger.getFileAndTextMsgOption() != 1;
    }

    public static boolean isVideoPath(@Nullable String path) {
        return us.zoom.libtools.utils.ZmMimeTypeUtils.isVideoFilePath(path);
    }
}
