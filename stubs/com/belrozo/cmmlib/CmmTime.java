/*
 * Stand-in for the engine's common library clock: the messenger's time (ms since the epoch).
 */
package com.belrozo.cmmlib;

import com.belrozo.videobox.ptapp.ZmPTApp;

public class CmmTime {
    public static long getMMNow() {
        return ZmPTApp.getInstance().getZoomMessenger().now();
    }
}
