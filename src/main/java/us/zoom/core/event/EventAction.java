/*
 * Pairs a name with work to do; subclasses put the work in run, which receives the element to act
 * on.
 */
package us.zoom.core.event;

import androidx.annotation.NonNull;

/** Work for a UI element, named by its event; run once the element is there to take it. */
public abstract class EventAction {
    @NonNull
    private final String name;

    public EventAction(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public abstract void run(@NonNull IUIElement uiElement);
}
