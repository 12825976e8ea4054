/*
 * Looks up the int saved under MAX_ATTEMPTS plus the role, on the host's executor, and answers it
 * as an Integer.
 */
package backend;

/** Answers the role's maximum of attempts from the saved state; none when it holds none. */
public class GetMaxAttemptsTask implements Runnable {
    private final ApiHost core;
    private final String role;
    private final BlockingResult result;

    public GetMaxAttemptsTask(ApiHost core, String role, BlockingResult result) {
        this.core = core;
        this.role = role;
        this.result = result;
    }

    @Override
    public void run() {
        // Example: the role "admin" reads the key "maxAttempts.admin".
        String key = ApiHost.MAX_ATTEMPTS + role;
        // containsKey tells a saved 0 from no value, which getInt alone would both report as 0.
        result.setValue(core.state.containsKey(key) ? Integer.valueOf(core.state.getInt(key)) : null);
    }
}
