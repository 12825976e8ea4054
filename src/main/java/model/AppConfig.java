/*
 * Read-only settings: no setters or constructor set the fields, so they are filled by reflection
 * from the answer; pVersion is an int.
 */
package model;

/** The app's settings, from GET /api/setting/mobile. */
public class AppConfig {
    private String sdkKey;
    private String sdkSecret;
    private String website;
    private int pVersion;

    public String getSdkKey() {
        return sdkKey;
    }

    public String getSdkSecret() {
        return sdkSecret;
    }

    public String getWebsite() {
        return website;
    }

    public int getpVersion() {
        return pVersion;
    }
}
