package model;

/** The body of the login request. */
public class LoginRequest2 {
    private final String userName;
    private final String password;
    private final String fcmToken;
    private final String deviceId;

    public LoginRequest2(String userName, String password, String fcmToken, String deviceId) {
        this.userName = userName;
        this.password = password;
        this.fcmToken = fcmToken;
        this.deviceId = deviceId;
    }
}
