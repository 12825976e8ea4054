package us.zoom.proguard;

import com.belrozo.videobox.ptapp.ZoomMessenger;

/** The account's features that the client's screens ask about, read from the engine's settings. */
public class ZoomFeatureFlags {
    /** Chats with users outside the account; off without a messenger. */
    public static boolean isExternalFeatureEnabled() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger != null && messenger.isExternalFeatureEnabled();
    }

    public static boolean isVideoMessageEnabled() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger != null && messenger.isVideoMessageEnabled();
    }

    public static boolean isAdvancedShortcutEnabled() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger != null && messenger.isAdvancedShortcutEnabled();
    }

    /** Links to chats and messages; off without a messenger. */
    public static boolean isDeepLinkEnabled() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger != null && messenger.isDeepLinkEnabled();
    }
}
