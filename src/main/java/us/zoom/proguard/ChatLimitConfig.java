/*
 * Holds one shared, mutable cap, and every later read sees a change to it.
 */
package us.zoom.proguard;

/** How many cells a chat's members grid shows at most when its adapter has a maximum set. */
public class ChatLimitConfig {
    public static int maxLimit = 20;
}
