/*
 * Merges the matching records of ApiHost.records into one new Bundle on the host's executor, then
 * answers it through the BlockingResult.
 */
package backend;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

/**
 * Answers the data of the type's records whose ids start with the prefix, merged in the order they
 * were stored (a later record's value wins). Names beginning with "_" are internal: they come only
 * when forced.
 */
public class FetchMapTask implements Runnable {
    private final ApiHost core;
    private final String type;
    private final String idPrefix;
    private final boolean force;
    private final BlockingResult result;

    public FetchMapTask(ApiHost core, String type, String idPrefix, boolean force, BlockingResult result) {
        this.core = core;
        this.type = type;
        this.idPrefix = idPrefix;
        this.force = force;
        this.result = result;
    }

    @Override
    public void run() {
        Bundle merged = new Bundle();
        for (Map.Entry<String, ApiHost.Filed> record : core.records.entrySet()) {
            if (record.getValue().group.equals(type) && record.getKey().startsWith(idPrefix)) {
                // Example: record a {x:1} then record b {x:2, y:3}, both matching, merge to {x:2,
                // y:3}.
                merged.putAll(record.getValue().data);
            }
        }
        if (!force) {
            // Iterates over a copy of the keys, so removing them doesn't disturb the loop.
            for (String name : new ArrayList<>(merged.keySet())) {
                // Filtering after the merge drops an internal key whichever record set it.
                if (name.startsWith("_")) {
                    merged.remove(name);
                }
            }
        }
        // With no match the answer is an empty bundle, not null.
        result.set(merged);
    }
}
