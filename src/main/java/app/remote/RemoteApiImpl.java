/*
 * Implements RemoteApi by queuing one backend task per call on the ApiHost's executor. Calls that
 * return data create a BlockingResult, hand it to the task and block the caller until a value
 * arrives or the timeout runs out. On timeout or a missing value each method returns a fixed
 * fallback. Write-style calls are fire-and-forget and return at once. putBundleDirect is the one
 * exception and calls the host directly instead of using the executor.
 */
package app.remote;

import android.os.Bundle;

import backend.ApiHost;
import backend.BlockingResult;
import backend.DeleteItemTask;
import backend.FetchBundlesTask;
import backend.FetchMapTask;
import backend.FetchNonceTask;
import backend.FetchProfileTask;
import backend.FetchSessionTokenTask;
import backend.FetchStatusTask;
import backend.FetchUserNameTask;
import backend.GetMaxAttemptsTask;
import backend.RemoveItemTask;
import backend.SaveStateTask;
import backend.StoreEntryTask;

import contract.RemoteApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class RemoteApiImpl implements RemoteApi {

  /**
   * Shared host that supplies the executor every task runs on and the idCounter used by the nonce
   * fallback.
   */
  public final ApiHost core;

  @Override
  public final String fetchSessionToken() {
    BlockingResult result = new BlockingResult();
    core.executor.execute(new FetchSessionTokenTask(core, result));
    // Blocks up to 500 ms; whatever awaitString yields on timeout is returned unchanged.
    return result.awaitString(500L);
  }

  @Override
  public final String fetchUserName() {
    BlockingResult result = new BlockingResult();
    core.executor.execute(new FetchUserNameTask(core, result));
    return result.awaitString(500L);
  }

  @Override
  public final String fetchStatus() {
    BlockingResult result = new BlockingResult();
    core.executor.execute(new FetchStatusTask(core, result));
    // Uses a shorter 50 ms wait than the other string fetches, so a slow backend returns the
    // timeout value sooner here.
    return result.awaitString(50L);
  }

  @Override
  public final String fetchProfile() {
    BlockingResult result = new BlockingResult();
    core.executor.execute(new FetchProfileTask(core, result));
    return result.awaitString(500L);
  }

  @Override
  public final long fetchNonce() {
    BlockingResult result = new BlockingResult();
    core.executor.execute(new FetchNonceTask(core, result));
    Long nonce = BlockingResult.extract(result.awaitBundle(500L), Long.class);
    // Falls back to a locally generated value when no result arrives in time
    return nonce == null ? new Random(System.nanoTime() ^ System.currentTimeMillis()).nextLong() + ++core.idCounter
        : nonce.longValue();
  }

  @Override
  public final void saveState(Bundle stateBundle) {
    // Fire-and-forget: the task is queued and the method returns before the state is saved.
    core.executor.execute(new SaveStateTask(core, stateBundle));
  }

  @Override
  public final void removeItem(String itemId) {
    core.executor.execute(new RemoveItemTask(core, itemId));
  }

  @Override
  public final void putBundle(String name, String topic, Bundle payload) {
    core.executor.execute(new StoreEntryTask(core, name, topic, payload));
  }

  @Override
  public final int getMaxAttempts(String role) {
    BlockingResult result = new BlockingResult();
    core.executor.execute(new GetMaxAttemptsTask(core, role, result));
    // Waits up to 10 s, the longest timeout here, and returns 25 when no Integer arrives.
    Integer count = BlockingResult.extract(result.awaitBundle(10000L), Integer.class);
    return count == null ? 25 : count.intValue();
  }

  @Override
  public final void deleteItem(String itemId) {
    core.executor.execute(new DeleteItemTask(core, itemId));
  }

  @Override
  public final List<Bundle> fetchBundles(String topic, String namePrefix) {
    BlockingResult result = new BlockingResult();
    core.executor.execute(new FetchBundlesTask(core, topic, namePrefix, result));
    // Raw List from the Bundle is returned unchecked as List<Bundle>; a missing value gives an
    // empty immutable list.
    List list = BlockingResult.extract(result.awaitBundle(5000L), List.class);
    return list == null ? Collections.emptyList() : list;
  }

  @Override
  public final Map<String, Object> fetchMap(String type, String idPrefix, boolean force) {
    BlockingResult result = new BlockingResult();
    core.executor.execute(new FetchMapTask(core, type, idPrefix, force, result));
    Bundle bundle = result.awaitBundle(5000L);
    // A null or empty Bundle after 5 s both yield an immutable empty map.
    if (bundle == null || bundle.size() == 0) {
      return Collections.emptyMap();
    }
    // Only Double, Long and String values are copied over
    HashMap<String, Object> map = new HashMap<>(bundle.size());
    for (String entryKey : bundle.keySet()) {
      Object entryValue = bundle.get(entryKey);
      // Entries of any other type, including null values, are dropped, so the map can be smaller
      // than the Bundle.
      if (entryValue instanceof Double || entryValue instanceof Long || entryValue instanceof String) {
        map.put(entryKey, entryValue);
      }
    }
    return map;
  }

  @Override
  public final void putBundleDirect(String type, String id, Bundle data) {
    // Runs on the caller's thread through core.postBundle, unlike putBundle, which queues a
    // StoreEntryTask.
    core.postBundle(type, id, data);
  }

  public RemoteApiImpl(ApiHost core) {
    this.core = core;
  }
}
