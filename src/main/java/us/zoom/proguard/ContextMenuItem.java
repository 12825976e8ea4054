/*
 * Holds one immutable menu entry. The first constructor makes an action row that may show an icon.
 * The second makes a choice row with no icon that carries a selected flag and its description. The
 * getters only read the fields.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** One entry of a context menu: what it does (action), its label and, when shown, its icon or its selected mark. */
public class ContextMenuItem {
    /**
     * The refresh kind of icon, the only ICON_ value defined here.
     */
    public static final int ICON_REFRESH = 1;

    private final int action;
    @NonNull
    private final String label;
    private final boolean showIcon;
    private final int icon;
    private final boolean selected;
    @Nullable
    private final String selectedDescription;

    public ContextMenuItem(int action, @NonNull String label, boolean showIcon, int icon) {
        this.action = action;
        this.label = label;
        this.showIcon = showIcon;
        this.icon = icon;
        // Action rows are never selected and have no description.
        this.selected = false;
        this.selectedDescription = null;
    }

    /** An entry of a choice, marked when it is the one chosen; the description is read out for it. */
    public ContextMenuItem(@NonNull String label, int action, boolean selected, @Nullable String selectedDescription) {
        this.action = action;
        this.label = label;
        this.showIcon = false;
        // Choice rows never show an icon, and 0 is no ICON_ kind.
        this.icon = 0;
        this.selected = selected;
        this.selectedDescription = selectedDescription;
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

    public boolean isSelected() {
        return selected;
    }

    @Nullable
    public String getSelectedDescription() {
        return selectedDescription;
    }
}
