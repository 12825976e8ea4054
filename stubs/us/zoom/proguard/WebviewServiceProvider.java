/*
 * Stand-in for the chat apps' webview service's provider: hands out the one WebviewService.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

public class WebviewServiceProvider {
    private static final WebviewService service = new WebviewService();

    @NonNull
    public static WebviewService getService() {
        return service;
    }
}
