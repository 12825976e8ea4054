/*
 * Immutable tip with a required name and an optional message. The constructor is private, so tips
 * are made only through the Builder.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A tip of the meeting: its name (one tip of a name shows at a time) and its message. */
public class TipMessage {
    /**
     * TipMessageHelper uses the name as the fragment tag to find and dismiss a tip that is still
     * showing.
     */
    @NonNull
    private final String name;
    @Nullable
    private final String message;

    private TipMessage(@NonNull String name, @Nullable String message) {
        this.name = name;
        this.message = message;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public static class Builder {
        @NonNull
        private final String name;
        @Nullable
        private String message;

        public Builder(@NonNull String name) {
            this.name = name;
        }

        @NonNull
        public Builder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        @NonNull
        public TipMessage build() {
            // Each build returns a new instance, so one Builder can make several tips.
            return new TipMessage(name, message);
        }
    }
}
