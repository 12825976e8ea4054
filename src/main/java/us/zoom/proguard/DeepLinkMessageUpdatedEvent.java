/*
 * Carries the two ids of the changed message as an immutable value. Either may be null, so a
 * receiver must check both before it looks the message up.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/** Posted on EventBus when a deep-link action message of a chat was added or replaced: the chat refreshes it. */
public class DeepLinkMessageUpdatedEvent {
    @Nullable
    private final String sessionId;
    @Nullable
    private final String messageId;

    public DeepLinkMessageUpdatedEvent(@Nullable String sessionId, @Nullable String messageId) {
        this.sessionId = sessionId;
        this.messageId = messageId;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    @Nullable
    public String getMessageId() {
        return messageId;
    }
}
