/*
 * Replaces text codes with emoji characters from the fixed CODES table, through a single shared
 * instance.
 */
package us.zoom.proguard;

import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The client's emoji: a text's ":name:" codes shown as their emoji. */
public class EmojiHelper {
    private static final EmojiHelper instance = new EmojiHelper();
    private static final String[][] CODES = {{":smile:", "\uD83D\uDE04"}, {":thumbsup:", "\uD83D\uDC4D"},
            {":heart:", "\u2764\uFE0F"}, {":joy:", "\uD83D\uDE02"}};

    @NonNull
    public static EmojiHelper getInstance() {
        return instance;
    }

    /** The text's first length characters with their emoji codes replaced. */
    @Nullable
    public CharSequence processEmoji(int length, @Nullable CharSequence text, boolean large) {
        if (text == null) {
            return null;
        }
        // The copy leaves the caller's text unchanged. A length beyond the text is clipped, and a
        // code cut off at the end, like ":smi", stays as it is.
        SpannableStringBuilder out = new SpannableStringBuilder(text, 0, Math.min(length, text.length()));
        for (String[] code : CODES) {
            int at;
            // Each pass searches the whole text again, so every copy of a code is replaced: "hi
            // :joy::joy:" takes two passes.
            while ((at = out.toString().indexOf(code[0])) >= 0) {
                out.replace(at, at + code[0].length(), code[1]);
            }
        }
        return out;
    }

    /** Whether the character at index starts one of the client's emoji. */
    public boolean isEmojiAt(@NonNull CharSequence text, int index) {
        for (String[] code : CODES) {
            // Compares against the emoji strings, not the codes. An index past the end makes
            // startsWith return false instead of throwing.
            if (text.toString().startsWith(code[1], index)) {
                return true;
            }
        }
        return false;
    }
}
