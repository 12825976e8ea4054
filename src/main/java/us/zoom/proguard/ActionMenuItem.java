package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** A message's long-press menu entry whose label may carry icons (IconSpanInfo, each in place of its key in the label). */
public class ActionMenuItem extends ContextMenuItem {
    @NonNull
    private final List<IconSpanInfo> iconSpans;

    public ActionMenuItem(@NonNull String label, int action) {
        this(label, action, new ArrayList<>());
    }

    public ActionMenuItem(@NonNull String label, int action, @NonNull List<IconSpanInfo> iconSpans) {
        super(action, label, false, 0);
        this.iconSpans = iconSpans;
    }

    @NonNull
    public List<IconSpanInfo> getIconSpans() {
        return iconSpans;
    }
}
