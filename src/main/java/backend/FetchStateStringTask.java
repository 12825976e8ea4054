/*
 * Reads ApiHost.state under the given key on the host's executor and answers it; getString gives
 * null when the key is absent or holds a non-string value.
 */
package backend;

/** Answers one string of the host's saved state. */
public class FetchStateStringTask implements Runnable {
    private final ApiHost core;
    private final String key;
    private final BlockingResult result;

    public FetchStateStringTask(ApiHost core, String key, BlockingResult result) {
        this.core = core;
        this.key = key;
        this.result = result;
    }

    @Override
    public void run() {
        result.setValue(core.state.getString(key));
    }
}
