/*
 * Converts between sRGB colors and CAM16 appearance values under the default ViewingConditions.
 * fromArgb runs the full forward model: linearize, move to XYZ and then CAM16 RGB, adapt,
 * compress, and derive hue, J, chroma, colorfulness and saturation. It also derives J* and
 * log-scaled a/b coordinates from J and M. fromJch builds the same fields from given J, chroma and
 * hue without touching RGB. toXyz reverses the model with caller-supplied viewing conditions and
 * returns an ARGB int.
 */
package color.cam16;

import android.graphics.Color;

import colormath.ColorMatrices;

import colorspace.XyzFactory;

public class CamColor {
    /**
     * Hue in degrees, kept in the range 0 to 360 by fromArgb.
     */
    public final float hue;

    public final float chroma;

    public final float lightness;

    /**
     * Derived from J as 1.7J / (0.007J + 1); for example, J = 50 gives 85 / 1.35 ≈ 62.96.
     */
    public final float jstar;

    /**
     * labA and labB are abM·cos(h) and abM·sin(h), with abM = ln(0.0228M + 1)·43.85965.
     */
    public final float labA;

    public final float labB;
    public static CamColor fromArgb(int argb) {
        ViewingConditions vc = ViewingConditions.DEFAULT;
        float r = ColorMatrices.linearize(Color.red(argb));
        float g = ColorMatrices.linearize(Color.green(argb));
        float b = ColorMatrices.linearize(Color.blue(argb));
        // Linear sRGB to XYZ
        float x = r * ColorMatrices.srgbToXyz[0][0] + g * ColorMatrices.srgbToXyz[0][1] + b * ColorMatrices.srgbToXyz[0][2];
        float y = r * ColorMatrices.srgbToXyz[1][0] + g * ColorMatrices.srgbToXyz[1][1] + b * ColorMatrices.srgbToXyz[1][2];
        float z = r * ColorMatrices.srgbToXyz[2][0] + g * ColorMatrices.srgbToXyz[2][1] + b * ColorMatrices.srgbToXyz[2][2];
        float rT = x * ColorMatrices.xyzToCam16Rgb[0][0] + y * ColorMatrices.xyzToCam16Rgb[0][1]
                + z * ColorMatrices.xyzToCam16Rgb[0][2];
        float gT = x * ColorMatrices.xyzToCam16Rgb[1][0] + y * ColorMatrices.xyzToCam16Rgb[1][1]
                + z * ColorMatrices.xyzToCam16Rgb[1][2];
        float bT = x * ColorMatrices.xyzToCam16Rgb[2][0] + y * ColorMatrices.xyzToCam16Rgb[2][1]
                + z * ColorMatrices.xyzToCam16Rgb[2][2];

        // Chromatic adaptation followed by nonlinear compression
        float rD = vc.rgbD[0] * rT;
        float gD = vc.rgbD[1] * gT;
        float bD = vc.rgbD[2] * bT;
        // The power is taken on the absolute value because a fractional exponent of a negative
        // number gives NaN; signum on the next lines puts the sign back.
        float rAF = (float) Math.pow(Math.abs(rD) * vc.fl / 100.0, 0.42);
        float gAF = (float) Math.pow(Math.abs(gD) * vc.fl / 100.0, 0.42);
        float bAF = (float) Math.pow(Math.abs(bD) * vc.fl / 100.0, 0.42);
        // Each adapted channel is compressed to 400·x / (x + 27.13), which approaches but never
        // reaches ±400.
        float ra = Math.signum(rD) * 400.0F * rAF / (rAF + 27.13F);
        float ga = Math.signum(gD) * 400.0F * gAF / (gAF + 27.13F);
        float ba = Math.signum(bD) * 400.0F * bAF / (bAF + 27.13F);
        float redGreen = (float) (ga * -12.0 + ra * 11.0 + ba) / 11.0F;
        float yellowBlue = (float) (ra + ga - ba * 2.0) / 9.0F;
        float ga20 = ga * 20.0F;
        float u = (21.0F * ba + (ra * 20.0F + ga20)) / 20.0F;
        float p2 = (ra * 40.0F + ga20 + ba) / 20.0F;
        // atan2 returns radians in (-π, π], so a result of -90° is lifted to 270° by the wrap
        // below.
        float hue = (float) Math.atan2(yellowBlue, redGreen) * 180.0F / (float) Math.PI;
        if (hue < 0.0F) {
            hue += 360.0F;
        } else if (hue >= 360.0F) {
            hue -= 360.0F;
        }
        float hueRadian = (float) Math.PI * hue / 180.0F;
        // J comes from the achromatic response p2, scaled by nbb over aw and raised to the power
        // surroundFactor·z.
        float J = (float) Math.pow(p2 * vc.nbb / vc.aw, vc.surroundFactor * vc.z) * 100.0F;
        float qBase = 4.0F / vc.surroundFactor * (float) Math.sqrt(J / 100.0F);
        float Q = (vc.aw + 4.0F) * qBase * vc.flRoot;
        // Hues below 20.14° are shifted by 360, for example 10° becomes 370°, before the
        // eccentricity term is taken.
        float huePrime = hue < 20.14 ? 360.0F + hue : hue;
        float t = (float) (Math.cos(huePrime * Math.PI / 180.0 + 2.0) + 3.8)
                * 0.25F * 3846.1538F * vc.nc * vc.ncb * (float) Math.sqrt(yellowBlue * yellowBlue + redGreen * redGreen) / (u + 0.305F);
        // alpha depends on backgroundRatio through (1.64 − 0.29^n)^0.73 and on t through t^0.9;
        // toXyz undoes the t^0.9 with the exponent 1/0.9.
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, vc.backgroundRatio), 0.73) * (float) Math.pow(t, 0.9);
        float C = alpha * (float) Math.sqrt(J / 100.0);
        float M = C * vc.flRoot;
        float s = (float) Math.sqrt(alpha * vc.surroundFactor / (vc.aw + 4.0F)) * 50.0F;
        float abM = (float) Math.log(0.0228F * M + 1.0F) * 43.85965F;
        float ap = abM * (float) Math.cos(hueRadian);
        float bp = abM * (float) Math.sin(hueRadian);
        return new CamColor(hue, C, J, Q, M, s, 1.7F * J / (0.007F * J + 1.0F), ap, bp);
    }
    /**
     * Skips the RGB path: brightness is computed from J, M is chroma·flRoot, and saturation uses
     * chroma / sqrt(J/100) as alpha. For J = 0 the saturation term divides by zero.
     */
    public static CamColor fromJch(float J, float chroma, float h) {
        ViewingConditions vc = ViewingConditions.DEFAULT;
        double m = J / 100.0;
        float qBase = 4.0F / vc.surroundFactor * (float) Math.sqrt(m);
        float q = (vc.aw + 4.0F) * qBase;
        float flRoot = vc.flRoot;
        float M = chroma * flRoot;
        float s = (float) Math.sqrt(chroma / (float) Math.sqrt(m) * vc.surroundFactor / (vc.aw + 4.0F)) * 50.0F;
        float abM = (float) Math.log(M * 0.0228 + 1.0) * 43.85965F;
        // Degrees to radians, so that labA and labB use the same formula as fromArgb.
        double hueRadian = (float) Math.PI * h / 180.0F;
        float ap = abM * (float) Math.cos(hueRadian);
        float bp = abM * (float) Math.sin(hueRadian);
        return new CamColor(h, chroma, J, q * flRoot, M, s, 1.7F * J / (0.007F * J + 1.0F), ap, bp);
    }
    /**
     * Uses the viewing conditions passed in, not DEFAULT, so the result matches fromArgb only when
     * the caller passes the same conditions.
     */
    public int toXyz(ViewingConditions vc) {
        float alpha;
        // Zero chroma or zero lightness forces alpha to 0, which avoids dividing by sqrt(0) and
        // gives t = 0, an achromatic result.
        if (chroma == 0.0 || lightness == 0.0) {
            alpha = 0.0f;
        } else {
            alpha = chroma / (float) Math.sqrt(lightness / 100.0);
        }
        float t = (float) Math.pow(
                alpha / Math.pow(1.64 - Math.pow(0.29, vc.backgroundRatio), 0.73), 1.1111111111111112);
        double hRad = hue * (float) Math.PI / 180.0F;
        float eHue = (float) (Math.cos(2.0 + hRad) + 3.8) * 0.25F;
        // Recovers the achromatic response by inverting the J formula:
        // aw·(J/100)^(1/(surroundFactor·z)).
        float A = vc.aw * (float) Math.pow(lightness / 100.0, 1.0 / vc.surroundFactor / vc.z);
        float p1 = eHue * 3846.1538F * vc.nc * vc.ncb;
        float p2 = A / vc.nbb;
        float sinH = (float) Math.sin(hRad);
        float cosH = (float) Math.cos(hRad);
        // Solves for the opponent magnitude from t and the hue's sine and cosine, then splits it
        // into a and b on the next lines.
        float p3 = (0.305F + p2) * 23.0F * t / (t * 108.0F * sinH + (11.0F * t * cosH + p1 * 23.0F));
        float a = cosH * p3;
        float b = p3 * sinH;
        float p2Scaled = p2 * 460.0F;
        // p6, p4 and p5 are the compressed red, green and blue responses recovered from p2 and a,
        // b through fixed integer weights over 1403.
        float p6 = (288.0F * b + (451.0F * a + p2Scaled)) / 1403.0F;
        float p4 = (p2Scaled - 891.0F * a - 261.0F * b) / 1403.0F;
        float p5 = (p2Scaled - a * 220.0F - b * 6300.0F) / 1403.0F;
        // Undo the nonlinear compression
        float rBase = (float) Math.max(0.0, Math.abs(p6) * 27.13 / (400.0 - Math.abs(p6)));
        // The exponent 2.380952… is 1/0.42, undoing the power in fromArgb, and 100/fl undoes the
        // luminance scaling.
        float rC = 100.0F / vc.fl * Math.signum(p6) * (float) Math.pow(rBase, 2.380952380952381);
        float gBase = (float) Math.max(0.0, Math.abs(p4) * 27.13 / (400.0 - Math.abs(p4)));
        float gC = 100.0F / vc.fl * Math.signum(p4) * (float) Math.pow(gBase, 2.380952380952381);
        float bBase = (float) Math.max(0.0, Math.abs(p5) * 27.13 / (400.0 - Math.abs(p5)));
        float bC = 100.0F / vc.fl * Math.signum(p5) * (float) Math.pow(bBase, 2.380952380952381);
        // Dividing by rgbD undoes the chromatic adaptation before mapping back to XYZ.
        float rLin = rC / vc.rgbD[0];
        float gLin = gC / vc.rgbD[1];
        float bLin = bC / vc.rgbD[2];
        float x = rLin * ColorMatrices.cam16RgbToXyz[0][0] + gLin * ColorMatrices.cam16RgbToXyz[0][1] + bLin * ColorMatrices.cam16RgbToXyz[0][2];
        float y = rLin * ColorMatrices.cam16RgbToXyz[1][0] + gLin * ColorMatrices.cam16RgbToXyz[1][1] + bLin * ColorMatrices.cam16RgbToXyz[1][2];
        float z = rLin * ColorMatrices.cam16RgbToXyz[2][0] + gLin * ColorMatrices.cam16RgbToXyz[2][1] + bLin * ColorMatrices.cam16RgbToXyz[2][2];
        // The XYZ triple is passed to XyzFactory.argbFromXyz, and its int is returned.
        return XyzFactory.argbFromXyz(x, y, z);
    }
    /**
     * Brightness, colorfulness and saturation are accepted as arguments but not stored in any
     * field.
     */
    public CamColor(float hue, float chroma, float lightness, float brightness, float colorfulness, float saturation, float jstar, float labA, float labB) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.jstar = jstar;
        this.labA = labA;
        this.labB = labB;
    }
}
