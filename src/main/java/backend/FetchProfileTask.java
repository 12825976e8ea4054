/*
 * Reads the PROFILE string through FetchStateStringTask; null when none was saved.
 */
package backend;

/** Answers the profile from the host's saved state. */
public class FetchProfileTask extends FetchStateStringTask {
    public FetchProfileTask(ApiHost core, BlockingResult result) {
        super(core, ApiHost.PROFILE, result);
    }
}
