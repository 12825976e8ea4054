/*
 * Checks RemoteApiImpl over a new ApiHost through the RemoteApi contract: saved state read back by
 * the fetch calls, named entries listed by topic and name prefix, records merged into one map, and
 * the fallbacks of an empty host. Entries (putBundle, removeItem) and records (putBundleDirect,
 * deleteItem) are kept apart, so each remove call touches only its own kind.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import backend.ApiHost;
import contract.RemoteApi;

@RunWith(RobolectricTestRunner.class)
public class RemoteApiImplTest {
    /**
     * JUnit builds a new test instance for each test method, so each test starts on its own empty
     * host.
     */
    private final RemoteApi api = new RemoteApiImpl(new ApiHost());

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void savedStateComesBackThroughTheFetchCalls() {
        // the README's example
        Bundle state = new Bundle();
        state.putString(ApiHost.USER_NAME, "ada");
        // Limits are keyed by MAX_ATTEMPTS plus the role name; a role with no such key, here
        // guest, reads 25.
        state.putInt(ApiHost.MAX_ATTEMPTS + "admin", 3);
        api.saveState(state);
        assertEquals("ada", api.fetchUserName());
        assertEquals(3, api.getMaxAttempts("admin"));
        assertEquals(25, api.getMaxAttempts("guest"));

        state = new Bundle();
        state.putString(ApiHost.SESSION_TOKEN, "t-1");
        state.putString(ApiHost.STATUS, "online");
        state.putString(ApiHost.PROFILE, "{\"plan\":\"pro\"}");
        api.saveState(state);
        // A later save merges rather than replaces: only STATUS changes to away, while the token
        // and profile saved before stay.
        api.saveState(bundle(ApiHost.STATUS, "away"));
        assertEquals("t-1", api.fetchSessionToken());
        assertEquals("away", api.fetchStatus());
        assertEquals("{\"plan\":\"pro\"}", api.fetchProfile());
        // Each fetchNonce call yields a new value.
        assertNotEquals(api.fetchNonce(), api.fetchNonce());
    }

    @Test
    public void entriesComeBackByTopicAndNameAndGoOnRemove() {
        api.putBundle("alert-1", "alerts", bundle("text", "one"));
        api.putBundle("alert-2", "alerts", bundle("text", "two"));
        api.putBundle("note-1", "alerts", bundle("text", "note"));
        api.putBundle("alert-3", "news", bundle("text", "other topic"));
        // Filters on topic and on name prefix together: note-1 fails the prefix and alert-3 the
        // topic, which leaves 2 in the order they were put.
        List<Bundle> alerts = api.fetchBundles("alerts", "alert-");
        assertEquals(2, alerts.size());
        assertEquals("one", alerts.get(0).getString("text"));

        api.removeItem("alert-1");
        api.deleteItem("alert-2");  // a record's id: the entry stays
        alerts = api.fetchBundles("alerts", "alert-");
        assertEquals(1, alerts.size());
        assertEquals("two", alerts.get(0).getString("text"));
    }

    @Test
    public void recordsMergeIntoTheMapKeepingDoubleLongAndStringOnly() {
        Bundle data = new Bundle();
        data.putString("name", "ada");
        data.putLong("visits", 7L);
        data.putDouble("score", 0.5);
        data.putInt("count", 3);
        data.putBoolean("admin", true);
        data.putString("_origin", "internal");
        api.putBundleDirect("prefs", "user-1", data);
        api.putBundleDirect("prefs", "user-2", bundle("name", "grace"));
        api.putBundleDirect("other", "user-3", bundle("city", "Paris"));

        // Merges every prefs record whose id starts with user-; with false, _origin is left out,
        // and the int and boolean are dropped, which leaves name, visits and score. user-2 is
        // merged after user-1, so its name wins.
        Map<String, Object> map = api.fetchMap("prefs", "user-", false);
        assertEquals(3, map.size());
        assertEquals("grace", map.get("name"));
        assertEquals(7L, map.get("visits"));
        assertEquals(0.5, map.get("score"));
        // With true, the _origin key is kept.
        assertEquals("internal", api.fetchMap("prefs", "user-1", true).get("_origin"));

        api.removeItem("user-2");  // an entry's name: the record stays
        api.deleteItem("user-1");
        assertEquals("grace", api.fetchMap("prefs", "user-", false).get("name"));
        api.deleteItem("user-2");
        assertTrue(api.fetchMap("prefs", "user-", false).isEmpty());
    }

    @Test
    public void anEmptyHostGivesTheFallbacks() {
        assertEquals(25, api.getMaxAttempts("admin"));
        // An empty prefix on an empty host still gives an empty map and an empty list, not null.
        assertTrue(api.fetchMap("prefs", "", true).isEmpty());
        assertTrue(api.fetchBundles("alerts", "").isEmpty());
        assertNull(api.fetchUserName());
    }
}
