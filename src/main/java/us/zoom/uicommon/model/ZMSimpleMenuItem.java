/*
 * An immutable pair of an action code and a label; toString returns the label, so ArrayAdapter's
 * default rows and string concatenation show the label.
 */
package us.zoom.uicommon.model;

import androidx.annotation.NonNull;

/** A menu entry: what it does (action) and its label. */
public class ZMSimpleMenuItem {
    private final int action;
    @NonNull
    private final String label;

    public ZMSimpleMenuItem(int action, @NonNull String label) {
        this.action = action;
        this.label = label;
    }

    public int getAction() {
        return action;
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    @NonNull
    @Override
    public String toString() {
        return label;
    }
}
