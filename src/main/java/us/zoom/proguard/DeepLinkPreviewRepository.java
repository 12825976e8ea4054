/*
 * Reads the deep-link feature flag afresh on every call and caches nothing.
 */
package us.zoom.proguard;

/** Whether a chat shows previews of links to chats and messages: when the account allows deep links. */
public class DeepLinkPreviewRepository {
    public boolean isSupportDeepLinkPreview() {
        return ZoomFeatureFlags.isDeepLinkEnabled();
    }
}
