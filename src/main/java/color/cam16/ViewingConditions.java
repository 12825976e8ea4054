/*
 * Precomputes, once for each set of viewing conditions, the CAM16 constants that later color
 * conversions reuse. It maps the white point to cone responses and derives the degree of
 * adaptation and the luminance adaptation factor fl. It then derives the background and surround
 * factors and, last, the white's achromatic response aw, which needs all of the others.
 */
package color.cam16;

import colormath.ColorMatrices;

/**
 * The CAM16 viewing conditions that CamColor computes in: the white point, the adapting luminance,
 * the background's lightness and the surround fix the values that the model's formulas take.
 */
public final class ViewingConditions {
    /** sRGB's default view: D65 white, 200/pi lux at 20% grey (11.7 cd/m2), a mid-grey (L* 50) background, average surround. */
    public static final ViewingConditions DEFAULT = new ViewingConditions(
            new float[] {95.047f, 100.0f, 108.883f}, (float) (200.0 / Math.PI * 18.418651851244416 / 100.0),
            50.0f, 2.0f);

    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float surroundFactor;
    public final float nc;
    public final float backgroundRatio;
    public final float[] rgbD;
    public final float fl;
    public final float flRoot;
    public final float z;

    /**
     * @param whitePoint    the white's XYZ, Y = 100
     * @param adaptingLuminance the luminance the eye adapts to, in cd/m2
     * @param backgroundLstar   the background's L*
     * @param surround      0 (dark) to 2 (average)
     */
    private ViewingConditions(float[] whitePoint, float adaptingLuminance, float backgroundLstar, float surround) {
        float[][] m = ColorMatrices.xyzToCam16Rgb;
        float[] rgbW = new float[3];
        for (int i = 0; i < 3; i++) {
            // The white's cone responses: M16 times its XYZ, row by row.
            rgbW[i] = whitePoint[0] * m[i][0] + whitePoint[1] * m[i][1] + whitePoint[2] * m[i][2];
        }
        float f = 0.8f + surround / 10.0f;
        // Surround 2 gives f = 1.0, at least 0.9, so surroundFactor = 0.59 + 0.10 * 1.0 = 0.69;
        // surround 0 gives f = 0.8 and 0.525.
        surroundFactor = f >= 0.9f ? lerp(0.59f, 0.69f, (f - 0.9f) * 10.0f) : lerp(0.525f, 0.59f, (f - 0.8f) * 10.0f);
        // For DEFAULT's roughly 11.72 cd/m2, exp(-53.72 / 92) is about 0.558, so d is about 1 -
        // 0.155 = 0.845.
        float d = f * (1.0f - (1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f));
        // Clamped so the degree of adaptation stays between 0 (none) and 1 (full).
        d = Math.max(0.0f, Math.min(1.0f, d));
        nc = f;
        rgbD = new float[3];
        for (int i = 0; i < 3; i++) {
            // A per-channel gain; with d = 1 each channel of the white scales to exactly 100, and
            // with d = 0 the gain is 1.
            rgbD[i] = d * (100.0f / rgbW[i]) + 1.0f - d;
        }
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        // At 11.72 cd/m2, k is about 0.0168 and k4 is near zero, so fl is about 0.1 * cbrt(58.6),
        // roughly 0.388, and flRoot about 0.789.
        fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);
        flRoot = (float) Math.pow(fl, 0.25);
        // The background's Y as a share of the white's: L* 50 gives 18.42 / 100, about 0.184.
        backgroundRatio = yFromLstar(backgroundLstar) / whitePoint[1];
        // sqrt(0.184) is about 0.429, so z is about 1.909.
        z = 1.48f + (float) Math.sqrt(backgroundRatio);
        // 0.184^0.2 is about 0.713, so nbb, and ncb with it, is about 1.017.
        nbb = 0.725f / (float) Math.pow(backgroundRatio, 0.2);
        ncb = nbb;
        float[] rgbA = new float[3];
        for (int i = 0; i < 3; i++) {
            float adapted = (float) Math.pow(fl * rgbD[i] * rgbW[i] / 100.0, 0.42);
            // Compresses each adapted channel toward a ceiling of 400 as its input grows.
            rgbA[i] = 400.0f * adapted / (adapted + 27.13f);
        }
        // Weights 2, 1 and 0.05 combine the three channels, scaled by nbb.
        aw = (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * nbb;
    }

    private static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }

    /** CIE Y (0 to 100) of the lightness L*. */
    private static float yFromLstar(float lstar) {
        float fy = (lstar + 16.0f) / 116.0f;
        float cube = fy * fy * fy;
        // Above the threshold the cube is used, below it the linear segment: L* 50 gives fy =
        // 0.569 and a cube of 0.184, so Y is 18.42.
        return 100.0f * (cube > 216.0f / 24389.0f ? cube : (116.0f * fy - 16.0f) / (24389.0f / 27.0f));
    }
}
