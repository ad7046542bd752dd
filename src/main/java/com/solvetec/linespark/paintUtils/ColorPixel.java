package com.solvetec.linespark.paintUtils;

/**
 * One recorded point of a drawing: its position in screen pixels (y down, as touches come in),
 * its RGBA8888 colour and its brush size. The .spark files are Json arrays of these.
 */
public class ColorPixel {

    private int x, y, color, s;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getColor() {
        return color;
    }

    public int getS() {
        return s;
    }
}
