/*
 * Constant data for CAM16 work in sRGB: three 3x3 matrices, each applied as row times column
 * vector, and one function that turns an 8-bit channel into linear light. The rows of srgbToXyz
 * sum to the D65 white, so linear white (100, 100, 100) maps to 95.047, 100, 108.883, the white
 * that ViewingConditions.DEFAULT uses.
 */
package colormath;

/** The matrices and the transfer function that CAM16 in sRGB takes; XYZ with Y from 0 to 100. */
public final class ColorMatrices {
    /** Linear sRGB (0 to 100) to XYZ, D65. */
    public static final float[][] srgbToXyz = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f},
    };

    /** XYZ to CAM16's cone responses (the M16 matrix). */
    public static final float[][] xyzToCam16Rgb = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f},
    };

    /** CAM16's cone responses to XYZ: the inverse of xyzToCam16Rgb. */
    public static final float[][] cam16RgbToXyz = {
            {1.8620678f, -1.0112547f, 0.14918678f},
            {0.38752654f, 0.62144744f, -0.00897398f},
            {-0.01584150f, -0.03412294f, 1.0499644f},
    };

    /**
     * No instances are made; every member is static.
     */
    private ColorMatrices() {
    }

    /** An 8-bit sRGB channel (0 to 255) as linear light, 0 to 100. */
    public static float linearize(int channel) {
        float normalized = channel / 255.0f;
        // Dark channels take the linear segment: 10 gives 0.0392 / 12.92 * 100, about 0.30.
        if (normalized <= 0.040449936f) {
            return normalized / 12.92f * 100.0f;
        }
        // Brighter channels take the power curve: 128 gives about 21.6, and 255 gives exactly 100.
        return (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4f) * 100.0f;
    }
}
