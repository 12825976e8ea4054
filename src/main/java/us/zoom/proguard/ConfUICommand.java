/*
 * Carries a meeting UI command: its type, wrapped in Info, and an optional payload, both fixed at
 * construction. ConfUIListenerRegistry reads getInfo().getType() to choose the handlers.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

/** A UI command of the meeting, with its data, as the UI bus delivers it. */
public class ConfUICommand<T> {
    @NonNull
    private final Info info;
    @Nullable
    private final T data;

    public ConfUICommand(@NonNull ZmConfUICmdType type, @Nullable T data) {
        // Info's constructor is package-private, so code outside this package gets an Info only
        // from a command.
        this.info = new Info(type);
        this.data = data;
    }

    @NonNull
    public Info getInfo() {
        return info;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the type taken from Info, and a null payload shows as "null".
        return "ConfUICommand{type=" + info.getType() + ", data=" + data + "}";
    }

    /** What the command is. */
    public static class Info {
        @NonNull
        private final ZmConfUICmdType type;

        /**
         * Package-private, so outside code cannot build an Info on its own.
         */
        Info(@NonNull ZmConfUICmdType type) {
            this.type = type;
        }

        @NonNull
        public ZmConfUICmdType getType() {
            return type;
        }
    }
}
