/*
 * An immutable body of user id, old and new password and session token; with no getters, the
 * fields are read only through serialization.
 */
package model;

/** The body of the change-password request. */
public class ChangePasswordRequest {
    private final String userId;
    private final String oldPassword;
    private final String newPassword;
    private final String token;

    public ChangePasswordRequest(String userId, String oldPassword, String newPassword, String token) {
        this.userId = userId;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.token = token;
    }
}
