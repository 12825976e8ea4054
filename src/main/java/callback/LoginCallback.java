/*
 * login reports here; a single JSON object answer arrives as a one-element list.
 */
package callback;

import java.util.List;

import model.ApiError;
import model.UserInfo;

/** Receives the answer to the login request. */
public interface LoginCallback {
    void onSuccess(List<UserInfo> results);

    void onError(Exception e);

    void onErrorResponse(ApiError error);
}
