/*
 * Extends the text box so command and mention spans live in its Editable. insertCommand marks text
 * already typed, and insertSpan swaps typed characters for a label and marks that. getCommandSpans
 * reads the spans back in text order as TextCommandHelper.CommandSpanInfo. getSendMsgType weighs
 * the plain text and the slash command spans to decide what Send does. The spans are
 * SPAN_EXCLUSIVE_EXCLUSIVE, so characters typed at either edge stay outside them.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.belrozo.videobox.util.TextCommandHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The chat's text box: a chat app's slash command and @mentions are spans over their text (kept
 * while the text under them is unchanged), and the kind of message the text makes.
 */
public class CommandEditText extends AppCompatEditText {
    /** What Send makes of the text: a message, a chat app's command, or a giphy search. */
    public enum SendMsgType {
        MESSAGE,
        SLASH_COMMAND,
        GIPHY
    }

    /** A command or mention over its label; coloured as a link. */
    public static class CommandSpan extends ForegroundColorSpan {
        /**
         * getCommandSpans compares this against the requested type and copies it into
         * CommandSpanInfo.
         */
        final int type;
        @NonNull
        final String jid;
        @NonNull
        final String label;

        CommandSpan(int type, @NonNull String jid, @NonNull String label) {
            // Every CommandSpan gets this same colour, whatever its type.
            super(Color.rgb(0x0E, 0x71, 0xEB));
            this.type = type;
            this.jid = jid;
            this.label = label;
        }
    }

    public CommandEditText(@NonNull Context context) {
        super(context);
    }

    public CommandEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text's spans of that type, in text order. */
    @NonNull
    public List<TextCommandHelper.CommandSpanInfo> getCommandSpans(@Nullable Editable text, int type) {
        List<TextCommandHelper.CommandSpanInfo> infos = new ArrayList<>();
        // A null Editable gives an empty list, never null.
        if (text == null) {
            return infos;
        }
        // The next line sorts by span start, so the result follows the text whatever order
        // getSpans used.
        CommandSpan[] spans = text.getSpans(0, text.length(), CommandSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        for (CommandSpan span : spans) {
            // Spans of other types are skipped, so asking for TYPE_AT_BUDDY over "/poll @Ann"
            // returns only the @Ann span.
            if (span.type == type) {
                infos.add(new TextCommandHelper.CommandSpanInfo(type, span.jid, span.label, text.getSpanStart(span),
                        text.getSpanEnd(span)));
            }
        }
        return infos;
    }

    @NonNull
    public List<TextCommandHelper.CommandSpanInfo> getCommandSpansOfType(int type) {
        return getCommandSpans(getText(), type);
    }

    /**
     * "/giphy ..." is a giphy search and a text that starts with a chat app's command span is that
     * command (when commands are checked); anything else is a message.
     */
    @NonNull
    public SendMsgType getSendMsgType(@Nullable String sessionId, boolean checkCommand) {
        // Trimmed, so "  /giphy cats" still counts as a giphy search; a null text counts as empty.
        String text = getText() == null ? "" : getText().toString().trim();
        // Any text starting with "/giphy", such as "/giphy cats", matches. With checkCommand
        // false, neither command case applies.
        if (checkCommand && text.startsWith("/giphy")) {
            return SendMsgType.GIPHY;
        }
        List<TextCommandHelper.CommandSpanInfo> commands = getCommandSpansOfType(TextCommandHelper.TYPE_SLASH_COMMAND);
        // The first slash span in text order must start at index 0: "/poll yes" with a span over
        // "/poll" gives SLASH_COMMAND, while a span after other words gives MESSAGE.
        if (checkCommand && !commands.isEmpty() && commands.get(0).getStart() == 0) {
            return SendMsgType.SLASH_COMMAND;
        }
        return SendMsgType.MESSAGE;
    }

    /**
     * Marks the command at start ("cmd1 cmd2" from a chat app, whose robot is jid) as a span of
     * that type over cmd1.
     */
    public void insertCommand(int type, @NonNull String cmd1, @NonNull String cmd2, @Nullable String jid, int start) {
        Editable text = getText();
        // Returns unless cmd1 fits inside the text from start: for "/poll yes" with start 0, cmd1
        // "/poll" covers 0 to 5.
        if (text == null || start < 0 || start + cmd1.length() > text.length()) {
            return;
        }
        // A null jid is stored as "", which keeps CommandSpan.jid non-null. The span covers cmd1
        // only.
        text.setSpan(new CommandSpan(type, jid == null ? "" : jid, cmd1), start, start + cmd1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Puts "label " in place of count characters at start, as a span of that type naming jid. */
    public void insertSpan(int type, int start, int count, @NonNull String label, @NonNull String jid) {
        Editable text = getText();
        if (text == null) {
            return;
        }
        // start is clamped into the text, and a negative count is treated as 0.
        start = Math.max(0, Math.min(start, text.length()));
        // For text "hi @an", start 3 and count 3, end is min(6, 6) = 6, so "@an" is replaced.
        int end = Math.min(text.length(), start + Math.max(0, count));
        // The trailing space is part of both the inserted text and the span's label, so "hi @an"
        // becomes "hi @Ann ".
        text.replace(start, end, label + " ");
        // The span runs from start over the label and the space: start 3 with "@Ann" covers 3 to
        // 8.
        text.setSpan(new CommandSpan(type, jid, label + " "), start, start + label.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Puts the caret after the inserted space, so typing goes on outside the span.
        setSelection(start + label.length() + 1);
    }
}
