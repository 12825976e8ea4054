/*
 * The same fields as TokenRequest in a separate type; RequestSerializer writes it as JSON.
 */
package model;

/** A logged-in user's id and token, as the socket events carry them. */
public class UserCredentials {
    private final String userId;
    private final String token;

    public UserCredentials(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
