/*
 * Removes one record from ApiHost.records by exact id when the host's executor runs it; an unknown
 * id changes nothing.
 */
package backend;

/** Takes the record (putBundleDirect) of that id away. */
public class DeleteItemTask implements Runnable {
    private final ApiHost core;
    private final String itemId;

    public DeleteItemTask(ApiHost core, String itemId) {
        this.core = core;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        core.records.remove(itemId);
    }
}
