/*
 * Immutable; MainActivity builds one from stored preferences, which default to empty strings.
 */
package model;

/** A logged-in user's id and token: the body of the schedule and token-check requests. */
public class TokenRequest {
    private final String userId;
    private final String token;

    public TokenRequest(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
