/*
 * Zoom SDK initialization listener whose callbacks are all empty, so the init result and
 * identity-expiry events are ignored. The MainActivity passed in is not kept.
 */
package app.listeners;

import com.ralvovio.live.MainActivity;

import us.zoom.sdk.ZoomSDKInitializeListener;

public class ZoomInitListener implements ZoomSDKInitializeListener {

    public ZoomInitListener(MainActivity activity) {

    }
    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {

    }

    @Override
    public void onZoomAuthIdentityExpired() {

    }
}
