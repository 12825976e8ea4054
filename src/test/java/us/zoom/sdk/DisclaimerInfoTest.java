/*
 * Checks that DisclaimerInfo.toString wraps every field in single quotes, prints a null
 * description as null inside quotes, and leaves quotes within a value unescaped.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DisclaimerInfoTest {

    @Test
    public void toStringQuotesEachFieldAndWritesNullAsNull() {
        DisclaimerInfo info = new DisclaimerInfo("en", "Recording", null, "https://example.com", "Learn 'more'");
        assertEquals("DisclaimerInfo{mLanguage='en', mTitle='Recording', mDescription='null', "
                + "mLinkUrl='https://example.com', mLinkText='Learn 'more''}", info.toString());
    }
}
