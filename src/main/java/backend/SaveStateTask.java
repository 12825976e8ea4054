/*
 * Copies the bundle when built, then on the host's executor adds its values to ApiHost.state,
 * replacing values under the same keys and keeping all others.
 */
package backend;

import android.os.Bundle;

/** Merges the bundle's values into the host's saved state. */
public class SaveStateTask implements Runnable {
    private final ApiHost core;
    private final Bundle stateBundle;

    public SaveStateTask(ApiHost core, Bundle stateBundle) {
        this.core = core;
        this.stateBundle = new Bundle(stateBundle);
    }

    @Override
    public void run() {
        core.state.putAll(stateBundle);
    }
}
