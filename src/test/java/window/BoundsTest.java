/*
 * Runs under Robolectric, which supplies a working android.graphics.Rect, to check that Bounds
 * takes width and height from the rectangle's edges, equals and hashes by them, and copies them.
 */
package window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoundsTest {

    @Test
    public void widthHeightAndEquality() {
        Rect rect = new Rect(10, 20, 110, 70);
        Bounds bounds = new Bounds(rect);
        assertEquals(100, bounds.width());
        assertEquals(50, bounds.height());
        assertEquals(new Bounds(new Rect(10, 20, 110, 70)), bounds);
        assertEquals(new Bounds(new Rect(10, 20, 110, 70)).hashCode(), bounds.hashCode());
        assertNotEquals(new Bounds(new Rect(10, 20, 110, 71)), bounds);

        rect.bottom = 0;  // the edges were copied
        assertEquals(50, bounds.height());
        // Height is bottom minus top with no reordering: 4 - 10 gives -6 when top lies below
        // bottom.
        assertEquals(-6, new Bounds(new Rect(0, 10, 0, 4)).height());
    }
}
