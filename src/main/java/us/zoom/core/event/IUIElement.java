package us.zoom.core.event;

/** A screen part that event actions are run on. */
public interface IUIElement {
}
