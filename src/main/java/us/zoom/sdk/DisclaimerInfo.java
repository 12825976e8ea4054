/*
 * Holds one fixed set of disclaimer strings (language, title, description, link URL and link
 * text), which are set once in the constructor, read back through getters and shown as text by
 * toString.
 */
package us.zoom.sdk;

public class DisclaimerInfo {
    private String mLanguage;
    private String mTitle;
    private String mDescription;
    private String mLinkUrl;
    private String mLinkText;

    /**
     * Stores each argument exactly as given with no checks, and no setter exists, so the getters
     * return these values unchanged, including null or empty strings.
     */
    public DisclaimerInfo(String language, String title, String description, String linkUrl, String linkText) {
        mLanguage = language;
        mTitle = title;
        mDescription = description;
        mLinkUrl = linkUrl;
        mLinkText = linkText;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getLinkText() {
        return mLinkText;
    }

    /**
     * Lists the fields in constructor order, each in single quotes; a null field prints as the
     * text null, for example mTitle='null', because StringBuilder.append writes null that way.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DisclaimerInfo{");
        sb.append("mLanguage='").append(mLanguage).append('\'');
        sb.append(", mTitle='").append(mTitle).append('\'');
        sb.append(", mDescription='").append(mDescription).append('\'');
        sb.append(", mLinkUrl='").append(mLinkUrl).append('\'');
        sb.append(", mLinkText='").append(mLinkText).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
