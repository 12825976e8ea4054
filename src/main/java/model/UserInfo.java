/*
 * Read-only: with no setters the fields are filled by reflection from the login answer.
 */
package model;

/** The logged-in user, as the login answer gives it. */
public class UserInfo {
    private String _id;
    private String name;
    private String userType;
    private String token;
    /**
     * Kept as a string, so nothing here parses the number of days.
     */
    private String subscriptionDays;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getUserType() {
        return userType;
    }

    public String getToken() {
        return token;
    }

    public String getSubscriptionDays() {
        return subscriptionDays;
    }
}
