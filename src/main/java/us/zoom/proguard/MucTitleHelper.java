/*
 * Builds a group chat's title from member names, an optional count and an optional suffix, and
 * puts it in the given view.
 */
package us.zoom.proguard;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.List;

/** Titles a group chat without a topic by its members' names. */
public class MucTitleHelper {
    /**
     * The names joined by ", ", with the total count when it is more than the names shown; suffix
     * (when given) is appended.
     */
    public static void setMucTitle(@NonNull IMProtos.MucNameList nameList, int count, @NonNull TextView titleView,
            @NonNull List<String> names, boolean showCount, @Nullable String suffix) {
        StringBuilder title = new StringBuilder(String.join(", ", names));
        // The count is added only when it exceeds the names listed: names A and B with count 5
        // give "A, B (5)", while count 2 adds nothing.
        if (showCount && count > names.size()) {
            title.append(" (").append(count).append(')');
        }
        // The suffix follows the count directly, with no separator added.
        if (suffix != null) {
            title.append(suffix);
        }
        titleView.setText(title);
    }
}
