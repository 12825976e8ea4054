/*
 * Wraps one value with a handled flag. The first getContentIfNotHandled call takes the value, and
 * every later call from any observer gets null.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/** A LiveData value that is handled once: an observer that comes back later does not see it again. */
public class EventWrapper<T> {
    private final T content;
    private boolean handled;

    public EventWrapper(T content) {
        this.content = content;
    }

    /** The content the first time; null once it was handled. */
    @Nullable
    public T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
