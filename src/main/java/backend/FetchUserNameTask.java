/*
 * Reads the USER_NAME string through FetchStateStringTask; null when none was saved.
 */
package backend;

/** Answers the user's name from the host's saved state. */
public class FetchUserNameTask extends FetchStateStringTask {
    public FetchUserNameTask(ApiHost core, BlockingResult result) {
        super(core, ApiHost.USER_NAME, result);
    }
}
