package com.solvetec.linespark.statics;

/**
 * Parallel arrays: index i in each describes the same path pixel. All three hold three entries.
 */
public final class IntroCoordinates {

    public static final int[] x_pixelPath = new int[3]; // x coordinate at each pixel on the path
    public static final int[] y_pixelPath = new int[3]; // y coordinate at each pixel on the path
    public static final int[] color = new int[3]; // color to draw the pixel with

}
