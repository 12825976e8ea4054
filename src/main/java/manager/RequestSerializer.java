/*
 * Turns UserCredentials into the JSON string the socket events send, using one reused Gson.
 */
package manager;

import com.google.gson.Gson;

import model.UserCredentials;

/** Writes the credentials that the socket events carry. */
public class RequestSerializer {
    /**
     * One Gson per serializer, reused for every call.
     */
    private final Gson gson = new Gson();

    /** The credentials as a JSON string: {"userId": ..., "token": ...}. */
    public String serialize(UserCredentials credentials) {
        return gson.toJson(credentials);
    }
}
