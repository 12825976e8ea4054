package com.belrozo.videobox;

import androidx.annotation.NonNull;

import us.zoom.libtools.ZmBaseApplication;

/** The application (the manifest names it): one with ZmBaseApplication. */
public class VideoBoxApplication extends ZmBaseApplication {
    @NonNull
    public static VideoBoxApplication getNonNullInstance() {
        return (VideoBoxApplication) getAppContext();
    }
}
