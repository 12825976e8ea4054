/*
 * getSettings reports here; a single JSON object answer arrives as a one-element list.
 */
package callback;

import java.util.List;

import model.ApiError;
import model.AppConfig;

/** Receives the app's settings from the backend. */
public interface ConfigCallback {
    void onSuccess(List<AppConfig> results);

    void onError(Exception e);

    void onErrorResponse(ApiError error);
}
