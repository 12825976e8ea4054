/*
 * Checks that CamColor.fromArgb gives known hue, chroma and lightness J for the primaries, white
 * and black. Also checks that fromJch followed by toXyz under ViewingConditions.DEFAULT returns
 * the exact starting ARGB int.
 */
package color.cam16;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CamColorTest {

    private static void assertCam(int argb, double hue, double chroma, double j) {
        CamColor cam = CamColor.fromArgb(argb);
        // Each value must fall within 0.01 of the expected one.
        assertEquals(hue, cam.hue, 0.01);
        assertEquals(chroma, cam.chroma, 0.01);
        assertEquals(j, cam.lightness, 0.01);
    }

    @Test
    public void givesTheKnownHueChromaAndJ() {
        assertCam(0xFFFF0000, 27.408, 113.357, 46.445);
        assertCam(0xFF00FF00, 142.139, 108.410, 79.332);
        assertCam(0xFF0000FF, 282.788, 87.231, 25.466);
        assertCam(0xFFFFFFFF, 209.492, 2.869, 100.0);
        // For black only J is checked, and it must be 0.
        assertEquals(0.0, CamColor.fromArgb(0xFF000000).lightness, 0.01);
    }

    @Test
    public void fromJchToXyzGivesBackTheColour() {
        // the README's example
        CamColor red = CamColor.fromArgb(0xFFFF0000);
        int argb = CamColor.fromJch(red.lightness, red.chroma, red.hue).toXyz(ViewingConditions.DEFAULT);
        assertEquals(0xFFFF0000, argb);

        for (int colour : new int[] {0xFF00FF00, 0xFF0000FF, 0xFF7F3F9A, 0xFF123456, 0xFFFFFFFF, 0xFF808080}) {
            CamColor cam = CamColor.fromArgb(colour);
            // Comparing hex strings makes a failed round trip print both colours in hex; the set
            // adds mixed and grey tones to the primaries.
            assertEquals(Integer.toHexString(colour), Integer.toHexString(
                    CamColor.fromJch(cam.lightness, cam.chroma, cam.hue).toXyz(ViewingConditions.DEFAULT)));
        }
    }
}
