/*
 * Raises ApiHost.idCounter and answers the new value as a Long; because this runs on the host's
 * single thread, callers running at the same time get distinct values.
 */
package backend;

/** Answers a number not given out before: the host's next id. */
public class FetchNonceTask implements Runnable {
    private final ApiHost core;
    private final BlockingResult result;

    public FetchNonceTask(ApiHost core, BlockingResult result) {
        this.core = core;
        this.result = result;
    }

    @Override
    public void run() {
        result.setValue(++core.idCounter);
    }
}
