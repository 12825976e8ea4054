/*
 * Carries the outcome of one reminders load to the list: its rows, a loaded flag and a dropped
 * count.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * One load of the reminders list: the rows to show, whether the reminders were loaded at all, and
 * how many reminders the load dropped (their messages are no longer available).
 */
public class ReminderLoadResult {
    @NonNull
    private final List<ReminderItem> items;
    private final boolean loaded;
    private final int droppedCount;

    public ReminderLoadResult(@NonNull List<ReminderItem> items, boolean loaded, int droppedCount) {
        this.items = items;
        this.loaded = loaded;
        this.droppedCount = droppedCount;
    }

    @NonNull
    public List<ReminderItem> getItems() {
        return items;
    }

    @NonNull
    public List<ReminderItem> getData() {
        // Returns the same list as getItems, not a copy.
        return items;
    }

    /** The reminders were loaded (an empty list is data too). */
    public boolean hasData() {
        return loaded;
    }

    public int getCount() {
        // Returns the number of dropped reminders, not the size of the item list.
        return droppedCount;
    }
}
