/*
 * Holds the state that the backend task classes read and change, and the one executor those tasks
 * must run on. A caller submits a task to executor and, when it needs an answer, waits on the
 * task's BlockingResult. The executor has a single thread, so tasks see each other's changes in
 * submission order and the plain maps need no locks. postBundle queues its change directly,
 * without a task class.
 */
package backend;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The host behind RemoteApiImpl: its state, changed and read only by tasks that run one at a time,
 * in the order given, on the executor.
 * <ul>
 * <li>the saved state (saveState): the strings under SESSION_TOKEN, USER_NAME, STATUS and PROFILE,
 * and a role's maximum of attempts, an int under MAX_ATTEMPTS + role;</li>
 * <li>the entries (putBundle): a payload under its name, filed under a topic; fetchBundles(topic,
 * prefix) finds the payloads of a topic whose names start with the prefix, removeItem(name) takes
 * one away;</li>
 * <li>the records (putBundleDirect): data under its id, of a type; fetchMap(type, prefix, force)
 * merges the data of the records of a type whose ids start with the prefix (names beginning with "_"
 * are internal and come only when forced), deleteItem(id) takes one away.</li>
 * </ul>
 */
public class ApiHost {
    public static final String SESSION_TOKEN = "sessionToken";
    public static final String USER_NAME = "userName";
    public static final String STATUS = "status";
    public static final String PROFILE = "profile";
    public static final String MAX_ATTEMPTS = "maxAttempts.";

    /** A stored bundle and what it is filed under (an entry's topic, a record's type). */
    static final class Filed {
        /**
         * An entry's topic or a record's type; the fetch tasks compare it with equals.
         */
        final String group;
        final Bundle data;

        Filed(String group, Bundle data) {
            this.group = group;
            this.data = data;
        }
    }

    /**
     * A single thread, so tasks never overlap and run in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The last id given out; nonces count up from it. */
    public long idCounter;

    /**
     * Filled by SaveStateTask; read by FetchStateStringTask and GetMaxAttemptsTask.
     */
    final Bundle state = new Bundle();
    /**
     * Insertion-ordered, so fetches see entries in the order they were first stored; storing an
     * existing name again replaces its value but keeps its place.
     */
    final Map<String, Filed> entries = new LinkedHashMap<>();
    final Map<String, Filed> records = new LinkedHashMap<>();

    /** Stores a copy of the data as the record id, of the type, without a task class of its own. */
    public void postBundle(String type, String id, Bundle data) {
        // Copied on the caller's thread, so changes to data after the call don't reach the stored
        // record.
        Filed record = new Filed(type, new Bundle(data));
        executor.execute(() -> records.put(id, record));
    }
}
