/*
 * Lets an adapter ask an entry for its media type as a plain int.
 */
package us.zoom.proguard;

/** An entry whose media type (1 an image, 2 a video) picks its row. */
public interface ItemTypeProvider {
    int getMediaType();
}
