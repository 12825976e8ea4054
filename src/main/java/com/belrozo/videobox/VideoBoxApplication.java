/*
 * Sets up app-wide services when the process starts and ties deep-link events to the messenger's
 * lifecycle. onCreate registers MainService under IMainService and starts deep-link events. It
 * then listens for the messenger going down, which releases the helper, and coming up, which
 * starts it again. onTerminate removes the listener and releases the helper.
 */
package com.belrozo.videobox;

import androidx.annotation.NonNull;

import com.belrozo.videobox.deeplink.DeepLinkRequestJoiningRepositoryImpl;
import com.belrozo.videobox.deeplink.DeepLinkViewHelper;
import com.belrozo.videobox.ptapp.ZmPTApp;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.module.api.IMainService;
import us.zoom.proguard.ChatInfoRepository;
import us.zoom.proguard.MainService;
import us.zoom.proguard.ServiceRegistry;

/** The application (the manifest names it): one with ZmBaseApplication. */
public class VideoBoxApplication extends ZmBaseApplication {
    /** The chats' join-request messages; kept here, as the deep-link helper holds it only weakly. */
    @NonNull
    private final ChatInfoRepository chatInfoRepository = new ChatInfoRepository();
    /** Deep-link events run while a messenger is up. */
    private final ZmPTApp.MessengerStateListener messengerStateListener = new ZmPTApp.MessengerStateListener() {
        @Override
        public void onMessengerDown() {
            // The helper is released while no messenger is up, so the next onMessengerUp starts it
            // fresh.
            DeepLinkViewHelper.Companion.release();
        }

        @Override
        public void onMessengerUp() {
            startDeepLinkEvents();
        }
    };

    /** Registers the modules' services, so the screens find them, and starts the deep-link events. */
    @Override
    public void onCreate() {
        super.onCreate();
        // The service is registered before deep-link events start, so anything they open can find
        // it.
        ServiceRegistry.getInstance().register(IMainService.class, new MainService());
        startDeepLinkEvents();
        // The listener is added after the first start, so only later state changes trigger a
        // restart.
        ZmPTApp.getInstance().addMessengerStateListener(messengerStateListener);
    }

    @Override
    public void onTerminate() {
        ZmPTApp.getInstance().removeMessengerStateListener(messengerStateListener);
        DeepLinkViewHelper.Companion.release();
        super.onTerminate();
    }

    private void startDeepLinkEvents() {
        // Each start gets a new request-joining repository, but always the same chatInfoRepository
        // field.
        DeepLinkViewHelper.Companion.initializeDeepLinkEvent(this, new DeepLinkRequestJoiningRepositoryImpl(),
                chatInfoRepository);
    }

    @NonNull
    public static VideoBoxApplication getNonNullInstance() {
        // This assumes the app context is this application; the cast fails otherwise.
        return (VideoBoxApplication) getAppContext();
    }
}
