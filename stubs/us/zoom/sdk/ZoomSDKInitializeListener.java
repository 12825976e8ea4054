package us.zoom.sdk;

/** Stand-in for the meeting SDK (see ZoomSDK): told the result of ZoomSDK.initialize. */
public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    /**
     * This stub never calls it; the SDK does when authentication expires.
     */
    void onZoomAuthIdentityExpired();
}
