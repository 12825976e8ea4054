/*
 * Declares the calls of the remote API: reads of single session values, writes and deletions of
 * items and bundles, and bulk reads filtered by topic, type or prefix.
 */
package contract;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/** The remote API that RemoteApiImpl serves from its host; see backend.ApiHost for what each call reads and writes. */
public interface RemoteApi {
    String fetchSessionToken();

    String fetchUserName();

    String fetchStatus();

    String fetchProfile();

    long fetchNonce();

    void saveState(Bundle stateBundle);

    void removeItem(String itemId);

    void putBundle(String name, String topic, Bundle payload);

    /**
     * Returns an attempt limit that depends on the role it is given.
     */
    int getMaxAttempts(String role);

    void deleteItem(String itemId);

    List<Bundle> fetchBundles(String topic, String namePrefix);

    Map<String, Object> fetchMap(String type, String idPrefix, boolean force);

    void putBundleDirect(String type, String id, Bundle data);
}
