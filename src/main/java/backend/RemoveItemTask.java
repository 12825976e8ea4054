/*
 * Removes one entry from ApiHost.entries by exact name when the host's executor runs it; an
 * unknown name changes nothing.
 */
package backend;

/** Takes the entry (putBundle) of that name away. */
public class RemoveItemTask implements Runnable {
    private final ApiHost core;
    private final String itemId;

    public RemoveItemTask(ApiHost core, String itemId) {
        this.core = core;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        core.entries.remove(itemId);
    }
}
