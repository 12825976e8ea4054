/*
 * Wraps the messenger's data-loss-prevention calls. createPolicyEvent must come first, since every
 * report takes the builder it returns. The warning dialog reports nothing itself, so its callbacks
 * have to call reportSent or reportCancelled, while showBlockedDialog reports on its own. Any
 * engine call does nothing, or yields null, when no messenger is available.
 */
package us.zoom.proguard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Data-loss prevention: a text checked against the account's policies in the engine, the
 * warning and blocked dialogs, and the report of what the user did.
 */
public class DlpHelper {
    @Nullable
    public static IMProtos.DlpPolicyCheckResult checkPolicy(@Nullable String text) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger == null ? null : messenger.checkDlpPolicy(text);
    }

    @Nullable
    public static IMProtos.DlpPolicyEvent.Builder createPolicyEvent(@Nullable Context context, @Nullable String policyId,
            @Nullable String content, @Nullable String keyword, @Nullable String sessionId, boolean isGroup) {
        // No event is made without a context or a policy id; callers get null and can report
        // nothing.
        if (context == null || policyId == null) {
            return null;
        }
        // Absent texts are set as empty strings, so the event always carries every field.
        return IMProtos.DlpPolicyEvent.newBuilder().setPolicyId(policyId).setContent(content == null ? "" : content)
                .setKeyword(keyword == null ? "" : keyword).setSessionId(sessionId == null ? "" : sessionId)
                .setIsGroup(isGroup);
    }

    public static void reportSent(@NonNull IMProtos.DlpPolicyEvent.Builder event, @Nullable String messageId) {
        report(event.setMessageId(messageId == null ? "" : messageId));
    }

    public static void reportCancelled(@NonNull IMProtos.DlpPolicyEvent.Builder event) {
        // A cancel is reported with user action type 3; the blocked dialog reports type 4.
        report(event.setUserActionType(3));
    }

    private static void report(@NonNull IMProtos.DlpPolicyEvent.Builder event) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger != null) {
            messenger.reportDlpPolicyEvent(event.build());
        }
    }

    /** The policy's warning: Send anyway runs onConfirm, Cancel onCancel. */
    public static void showWarningDialog(@NonNull ZMActivity activity, @Nullable String policyName,
            @NonNull DialogInterface.OnClickListener onConfirm, @NonNull DialogInterface.OnClickListener onCancel) {
        // On a closing activity nothing is shown and neither callback runs.
        if (activity.isFinishing()) {
            return;
        }
        // setCancelable(false) stops back and outside taps from closing it, so the user leaves
        // only through one of the two buttons and one callback runs.
        new AlertDialog.Builder(activity).setTitle(R.string.zm_mm_lbl_dlp_warning_title)
                .setMessage(activity.getString(R.string.zm_mm_lbl_dlp_warning_message, policyName))
                .setPositiveButton(R.string.zm_mm_btn_dlp_send_anyway, onConfirm)
                .setNegativeButton(R.string.zm_btn_cancel, onCancel)
                .setCancelable(false).show();
    }

    /** The message is blocked: reported as such, and told. */
    public static void showBlockedDialog(@NonNull ZMActivity activity, @NonNull IMProtos.DlpPolicyEvent.Builder event,
            @Nullable String policyName) {
        // The report comes before the finishing check, so a block is reported even when no dialog
        // can be shown.
        report(event.setUserActionType(4));
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.zm_mm_lbl_dlp_blocked_title)
                .setMessage(activity.getString(R.string.zm_mm_lbl_dlp_blocked_message, policyName))
                .setPositiveButton(R.string.zm_btn_ok, null).show();
    }
}
