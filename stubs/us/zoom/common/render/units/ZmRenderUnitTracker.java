/*
 * Stand-in for the client's video renderer (native, OpenGL): counts the render units of each group
 * that are not released yet. No video is drawn.
 */
package us.zoom.common.render.units;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ZmRenderUnitTracker {
    private static final ZmRenderUnitTracker instance = new ZmRenderUnitTracker();

    private final Map<Integer, Integer> unreleased = new HashMap<>();
    private int lastGroupIndex;

    @NonNull
    public static ZmRenderUnitTracker getInstance() {
        return instance;
    }

    /** A new group, for the render units of one video view. */
    public int newGroupIndex() {
        return ++lastGroupIndex;
    }

    public int getUnreleasedCount(int groupIndex) {
        Integer count = unreleased.get(groupIndex);
        return count == null ? 0 : count;
    }

    void onCreated(int groupIndex) {
        unreleased.put(groupIndex, getUnreleasedCount(groupIndex) + 1);
    }

    void onReleased(int groupIndex) {
        unreleased.put(groupIndex, getUnreleasedCount(groupIndex) - 1);
    }
}
