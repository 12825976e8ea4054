/*
 * Turns a CIE XYZ colour into one opaque ARGB int. argbFromXyz multiplies the XYZ by a fixed 3x3
 * matrix, one row per channel, and passes each linear result to delinearize, which applies the
 * sRGB transfer curve and clamps to a byte.
 */
package colorspace;

/** Makes sRGB colours from CIE XYZ (D65, Y from 0 to 100). */
public final class XyzFactory {
    private static final double[][] XYZ_TO_SRGB = {
            {3.2413774792388685, -1.5376652402851851, -0.49885366846268053},
            {-0.9691452513005321, 1.8758853451067872, 0.04156585616912061},
            {0.05562093689691305, -0.20395524564742123, 1.0571799111220335},
    };

    private XyzFactory() {
    }

    /** The opaque ARGB colour of the XYZ; channels out of the sRGB gamut are clipped. */
    public static int argbFromXyz(float x, float y, float z) {
        // Alpha starts at 0xFF; the loop only ORs in the colour bytes.
        int argb = 0xFF000000;
        for (int i = 0; i < 3; i++) {
            double linear = XYZ_TO_SRGB[i][0] * x + XYZ_TO_SRGB[i][1] * y + XYZ_TO_SRGB[i][2] * z;
            // Rows go red, green, blue: i=0 shifts by 16, i=1 by 8 and i=2 by 0.
            argb |= delinearize(linear) << (16 - 8 * i);
        }
        return argb;
    }

    /** Linear light (0 to 100) as an 8-bit sRGB channel. */
    private static int delinearize(double linear) {
        double normalized = linear / 100.0;
        // The input is linear light from 0 to 100. An input of 100 gives 1.0, then 1.055*1-0.055 =
        // 1.0, which becomes 255. An input of 0.2 gives 0.002, which is in the linear segment:
        // 0.002*12.92 = 0.0258, and that rounds to 7.
        double encoded = normalized <= 0.0031308 ? normalized * 12.92 : 1.055 * Math.pow(normalized, 1.0 / 2.4) - 0.055;
        // Negative or over-range values are clamped to 0 and 255 here. The shifted byte therefore
        // never spills into a neighbouring channel.
        return (int) Math.max(0, Math.min(255, Math.round(encoded * 255.0)));
    }
}
