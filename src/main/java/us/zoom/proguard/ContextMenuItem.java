package us.zoom.proguard;

import androidx.annotation.NonNull;

/** One entry of a context menu: what it does (action), its label and, when shown, its icon. */
public class ContextMenuItem {
    public static final int ICON_REFRESH = 1;

    private final int action;
    @NonNull
    private final String label;
    private final boolean showIcon;
    private final int icon;

    public ContextMenuItem(int action, @NonNull String label, boolean showIcon, int icon) {
        this.action = action;
        this.label = label;
        this.showIcon = showIcon;
        this.icon = icon;
    }

    public int getAction() {
        return action;
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    /** One of the ICON_ kinds. */
    public int getIcon() {
        return icon;
    }
}
