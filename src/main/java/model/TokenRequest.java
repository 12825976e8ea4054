package model;

/** A logged-in user's id and token: the body of the schedule and token-check requests. */
public class LoginRequest {
    private final String userId;
    private final String token;

    public LoginRequest(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
