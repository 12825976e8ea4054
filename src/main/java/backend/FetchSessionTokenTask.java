/*
 * Reads the SESSION_TOKEN string through FetchStateStringTask; null when none was saved.
 */
package backend;

/** Answers the session token from the host's saved state. */
public class FetchSessionTokenTask extends FetchStateStringTask {
    public FetchSessionTokenTask(ApiHost core, BlockingResult result) {
        super(core, ApiHost.SESSION_TOKEN, result);
    }
}
