/*
 * Pairs a meeting inner-message type with an optional payload, and ConfUIListenerRegistry routes
 * it by the type alone. Both fields are final, so a message cannot change while handlers pass it
 * along.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;

/** An inner message of the meeting, with its data, as the UI bus delivers it. */
public class ConfInnerMsg<T> {
    @NonNull
    private final ZmConfInnerMsgType type;
    @Nullable
    private final T data;

    public ConfInnerMsg(@NonNull ZmConfInnerMsgType type, @Nullable T data) {
        this.type = type;
        this.data = data;
    }

    @NonNull
    public ZmConfInnerMsgType getType() {
        return type;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the payload through its own toString; a null payload shows as "null".
        return "ConfInnerMsg{type=" + type + ", data=" + data + "}";
    }
}
