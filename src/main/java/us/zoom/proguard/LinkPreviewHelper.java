/*
 * Finds web links in a message's text with the platform's WEB_URL pattern.
 */
package us.zoom.proguard;

import android.util.Patterns;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.MMMessageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/** Link previews of a message: one preview download per link in its text. */
public class LinkPreviewHelper {
    /** The links of the message's text, each the id of its preview's download; null when none. */
    @Nullable
    public static List<String> getRequestIds(@Nullable MMMessageItem item) {
        if (item == null || item.message == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher(item.message);
        while (matcher.find()) {
            // Each match's text is used as is, in order of appearance, so a link that appears
            // twice gives two equal ids.
            ids.add(matcher.group());
        }
        // A message with text but no link gives null, the same as a null message.
        return ids.isEmpty() ? null : ids;
    }
}
