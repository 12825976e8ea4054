/*
 * getZoomMessenger asks the ZmPTApp instance on every call, with no caching here; the other
 * methods are null-safe reads of the messenger's settings, or fixed answers.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.ZoomMessenger;

/** The client's one way to the engine's messenger. */
public class ZoomMessengerHelper {
    @Nullable
    public static ZoomMessenger getZoomMessenger() {
        return ZmPTApp.getInstance().getZoomMessenger();
    }

    /** True when the account's restricted mode limits what may be sent; false without a messenger. */
    public static boolean isRestrictedMode() {
        ZoomMessenger messenger = getZoomMessenger();
        return messenger != null && messenger.isRestrictedMode();
    }

    /** A persistent meeting's chat mode: not here, chats are the messenger's own. */
    public static boolean isPmcMode() {
        return false;
    }

    /** Signed on to the web services: whenever there is a messenger. */
    public static boolean isWebSignedOn() {
        // Only the messenger's presence is tested, so ZmSearchHelper.isSearchAvailable gives the
        // same answer.
        return getZoomMessenger() != null;
    }

    /** Searching chats: on unless the account turns chat off. */
    public static boolean isIMSearchEnabled() {
        ZoomMessenger messenger = getZoomMessenger();
        // Exactly the inverse of isChatRestricted: both test the option value 2 and the
        // messenger's presence, so one is true whenever the other is false.
        return messenger != null && messenger.imChatGetOption() != 2;
    }

    /** The engine's file-store manager; null without a messenger. */
    @Nullable
    public static com.belrozo.videobox.ptapp.mm.EmbeddedFileIntegrationMgr getEmbeddedFileIntegrationMgr() {
        ZoomMessenger messenger = getZoomMessenger();
        return messenger == null ? null : messenger.getEmbeddedFileIntegrationMgr();
    }

    /** Chat is turned off for the account (or there is no messenger). */
    public static boolean isChatRestricted() {
        ZoomMessenger messenger = getZoomMessenger();
        return messenger == null || messenger.imChatGetOption() == 2;
    }
}
