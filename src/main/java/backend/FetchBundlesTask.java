/*
 * Scans ApiHost.entries on the host's executor and answers, through the BlockingResult, an
 * ArrayList of copied payloads in insertion order.
 */
package backend;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

/** Answers copies of the payloads of the topic's entries whose names start with the prefix. */
public class FetchBundlesTask implements Runnable {
    private final ApiHost core;
    private final String topic;
    private final String namePrefix;
    private final BlockingResult result;

    public FetchBundlesTask(ApiHost core, String topic, String namePrefix, BlockingResult result) {
        this.core = core;
        this.topic = topic;
        this.namePrefix = namePrefix;
        this.result = result;
    }

    @Override
    public void run() {
        ArrayList<Bundle> payloads = new ArrayList<>();
        for (Map.Entry<String, ApiHost.Filed> entry : core.entries.entrySet()) {
            // The topic must match exactly and the name only by prefix; an empty prefix takes the
            // whole topic.
            if (entry.getValue().group.equals(topic) && entry.getKey().startsWith(namePrefix)) {
                // A copy, so the caller can change a payload without touching the stored entry.
                payloads.add(new Bundle(entry.getValue().data));
            }
        }
        // An ArrayList is Serializable, so it fits setValue; with no match the answer is an empty
        // list, not null.
        result.setValue(payloads);
    }
}
