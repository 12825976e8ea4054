/*
 * Reads the STATUS string through FetchStateStringTask; null when none was saved.
 */
package backend;

/** Answers the status from the host's saved state. */
public class FetchStatusTask extends FetchStateStringTask {
    public FetchStatusTask(ApiHost core, BlockingResult result) {
        super(core, ApiHost.STATUS, result);
    }
}
