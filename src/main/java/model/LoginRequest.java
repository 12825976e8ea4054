/*
 * An immutable login body of user name, password, push-message token and device id; only a
 * serializer reads the fields, as there are no getters.
 */
package model;

/** The body of the login request. */
public class LoginRequest {
    private final String userName;
    private final String password;
    private final String fcmToken;
    private final String deviceId;

    public LoginRequest(String userName, String password, String fcmToken, String deviceId) {
        this.userName = userName;
        this.password = password;
        this.fcmToken = fcmToken;
        this.deviceId = deviceId;
    }
}
