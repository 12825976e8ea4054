package com.belrozo.videobox;

import androidx.annotation.NonNull;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.module.api.IMainService;
import us.zoom.proguard.MainService;
import us.zoom.proguard.ServiceRegistry;

/** The application (the manifest names it): one with ZmBaseApplication. */
public class VideoBoxApplication extends ZmBaseApplication {
    /** Registers the modules' services, so the screens find them. */
    @Override
    public void onCreate() {
        super.onCreate();
        ServiceRegistry.getInstance().register(IMainService.class, new MainService());
    }

    @NonNull
    public static VideoBoxApplication getNonNullInstance() {
        return (VideoBoxApplication) getAppContext();
    }
}
