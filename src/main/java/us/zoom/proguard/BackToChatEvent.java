package us.zoom.proguard;

/** Posted on the app's EventBus: go back to the chat that opened the screen. */
public class BackToChatEvent {
}
