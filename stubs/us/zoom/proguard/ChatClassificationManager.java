/*
 * Stand-in for the client engine's chat classification manager (JNI bridge): reads the
 * classifications that the in-memory messenger holds; a fetch answers through the UI listeners'
 * Indicate_FetchChatClassificationsResult, as the server's answer would.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import java.util.List;

public class ChatClassificationManager {
    @NonNull
    public List<IMProtos.ChatClassificationInfo> getClassificationList() {
        return ZmPTApp.getInstance().getZoomMessenger().getClassifications();
    }

    @Nullable
    public IMProtos.ChatClassificationInfo getClassificationInfo(@Nullable String id) {
        for (IMProtos.ChatClassificationInfo info : getClassificationList()) {
            if (info.getId().equals(id)) {
                return info;
            }
        }
        return null;
    }

    /** Asks for the account's classifications; the answer comes to the UI listeners. */
    public void fetchClassifications() {
        ZoomMessenger messenger = ZmPTApp.getInstance().getZoomMessenger();
        IMProtos.ChatClassificationListInfo result = IMProtos.ChatClassificationListInfo.newBuilder()
                .addAllClassifications(getClassificationList()).build();
        messenger.fireFetchClassificationsResult(result);
    }
}
