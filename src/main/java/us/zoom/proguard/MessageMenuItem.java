/*
 * Extends the context menu item with drawing options and chat-app shortcut data. Every public
 * constructor delegates to the private one, which hands label and action to the base class. Only
 * singleLine can change after construction.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An entry of a chat message's long-press menu: its label and action id, and for a chat app's
 * shortcut (action 78) its icon and the shortcut's params.
 */
public class MessageMenuItem extends ContextMenuItem {
    private final int textColor;
    private final boolean destructive;
    @Nullable
    private final String iconPath;
    /**
     * Null for every entry not built with the shortcut constructor.
     */
    @Nullable
    private final ThreadMessageParams params;
    /**
     * Starts false and is the only field set after construction.
     */
    private boolean singleLine;

    public MessageMenuItem(@NonNull String label, int action) {
        // A plain entry: default colour, not destructive, no icon and no params.
        this(label, action, 0, false, null, null);
    }

    /** An entry drawn in textColor; destructive marks the "remove" kind of delete. */
    public MessageMenuItem(@NonNull String label, int action, int textColor, boolean destructive) {
        this(label, action, textColor, destructive, null, null);
    }

    public MessageMenuItem(@NonNull String label, int action, @Nullable String iconPath,
            @Nullable ThreadMessageParams params) {
        // Shortcut entries keep the default colour and are never destructive.
        this(label, action, 0, false, iconPath, params);
    }

    private MessageMenuItem(@NonNull String label, int action, int textColor, boolean destructive,
            @Nullable String iconPath, @Nullable ThreadMessageParams params) {
        // The base class gets action first, then label; its other two arguments are always false
        // and 0.
        super(action, label, false, 0);
        this.textColor = textColor;
        this.destructive = destructive;
        this.iconPath = iconPath;
        this.params = params;
    }

    /** 0 for the menu's own colour. */
    public int getTextColor() {
        return textColor;
    }

    public boolean isDestructive() {
        return destructive;
    }

    @Nullable
    public String getIconPath() {
        return iconPath;
    }

    @Nullable
    public ThreadMessageParams getParams() {
        return params;
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }
}
