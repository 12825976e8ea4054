/*
 * Stand-in for the chat apps' webview and their server: it keeps, in order, the commands and the
 * state requests it is sent; no app runs.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class WebviewService {
    private final List<WebviewCommandEvent> sentCommands = new ArrayList<>();
    private final List<ChatAppRequest> sentRequests = new ArrayList<>();

    public void sendCommand(@NonNull WebviewCommandEvent event) {
        sentCommands.add(event);
    }

    public void sendChatAppRequest(@NonNull ChatAppRequest request) {
        sentRequests.add(request);
    }

    /** Forgets what was sent, as a new webview would. */
    public void clearState() {
        sentCommands.clear();
        sentRequests.clear();
    }

    @NonNull
    public List<WebviewCommandEvent> getSentCommands() {
        return new ArrayList<>(sentCommands);
    }

    @NonNull
    public List<ChatAppRequest> getSentRequests() {
        return new ArrayList<>(sentRequests);
    }
}
