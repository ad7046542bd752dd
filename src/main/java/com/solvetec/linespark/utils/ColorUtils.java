package com.solvetec.linespark.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

/**
 * Colour space conversions. RGB results are ints in 0-255, ready to be packed as RGBA8888.
 */
public class ColorUtils {

    /**
     * HSL to RGB, with h, s and l in 0..1. Example: (0, 1, 0.5) gives pure red, {255, 0, 0}.
     */
    public static void hslToRgb(float h, float s, float l, int[] rgb) {
        float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
        float p = 2 * l - q;
        rgb[0] = toByte(hueToRgb(p, q, h + 1f / 3f));
        rgb[1] = toByte(hueToRgb(p, q, h));
        rgb[2] = toByte(hueToRgb(p, q, h - 1f / 3f));
    }

    private static float hueToRgb(float p, float q, float t) {
        if (t < 0) t += 1;
        if (t > 1) t -= 1;
        if (t < 1f / 6f) return p + (q - p) * 6 * t;
        if (t < 0.5f) return q;
        if (t < 2f / 3f) return p + (q - p) * (2f / 3f - t) * 6;
        return p;
    }

    /**
     * CIE xyY to XYZ, on the scale of Y (0..100 in ColorCoordinates).
     */
    public static Vector3 xyY2XYZ(float x, float y, float Y) {
        return new Vector3(x * Y / y, Y, (1 - x - y) * Y / y);
    }

    /**
     * CIE XYZ (0..100, D65 white) to sRGB, gamma encoded and clamped to 0-255.
     */
    public static int[] XYZtoRGB(float X, float Y, float Z) {
        X /= 100f;
        Y /= 100f;
        Z /= 100f;
        return new int[]{
                toByte(gamma(3.2406f * X - 1.5372f * Y - 0.4986f * Z)),
                toByte(gamma(-0.9689f * X + 1.8758f * Y + 0.0415f * Z)),
                toByte(gamma(0.0557f * X - 0.2040f * Y + 1.0570f * Z))};
    }

    private static float gamma(float c) {
        return c > 0.0031308f ? 1.055f * (float) Math.pow(c, 1 / 2.4) - 0.055f : 12.92f * c;
    }

    private static int toByte(float c) {
        return MathUtils.clamp(Math.round(c * 255), 0, 255);
    }
}
