/*
 * ApiClient calls these on the main thread: onSuccess for a 2xx, onErrorResponse for another
 * status, onError on failure.
 */
package callback;

import java.util.List;

import model.ApiError;
import model.ApiMessage;

/** Receives a backend answer that carries only a message. */
public interface ApiCallback {
    void onSuccess(List<ApiMessage> results);

    void onError(Exception e);

    void onErrorResponse(ApiError error);
}
