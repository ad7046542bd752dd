package com.solvetec.linespark.utils;

import com.badlogic.gdx.graphics.Color;

/**
 * Procedural hue helpers.
 */
public class HueProcedural {

    /**
     * HSB to {r, g, b} in 0-255, with hue, saturation and brightness in 0..1.
     */
    public static int[] HSBtoRGBA8888Array(float hue, float saturation, float brightness) {
        Color color = new Color().fromHsv(hue * 360f, saturation, brightness);
        return new int[]{Math.round(color.r * 255), Math.round(color.g * 255), Math.round(color.b * 255)};
    }
}
