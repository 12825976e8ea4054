/*
 * Puts one Filed entry into ApiHost.entries on the host's executor; an entry already stored under
 * the name is replaced.
 */
package backend;

import android.os.Bundle;

/** Stores a copy of the payload as the entry name, under the topic. */
public class StoreEntryTask implements Runnable {
    private final ApiHost core;
    private final String name;
    private final ApiHost.Filed entry;

    public StoreEntryTask(ApiHost core, String name, String topic, Bundle payload) {
        this.core = core;
        this.name = name;
        // Copied at construction, so changes the caller makes before the task runs don't reach the
        // entry.
        this.entry = new ApiHost.Filed(topic, new Bundle(payload));
    }

    @Override
    public void run() {
        core.entries.put(name, entry);
    }
}
