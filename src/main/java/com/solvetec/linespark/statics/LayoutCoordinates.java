package com.solvetec.linespark.statics;

/**
 * The canvas spans x 0.0625 to 0.9375 (0.0625 + 0.875), leaving equal side margins, and y 0.1875
 * to 0.8125 (0.1875 + 0.625).
 */
public class LayoutCoordinates {

    public static final float X_CANVAS_R_ROOT = 0.0625f; // x location of canvas root position
    public static final float Y_CANVAS_R_ROOT = 0.1875f; // y location of canvas root position

    public static final float WIDTH_CANVAS_R_ROOT = 0.875f; // width of the canvas portion
    public static final float HEIGHT_CANVAS_R_ROOT = 0.625f; // height of the canvas portion

    public static final float X_BACKGROUND_R_ROOT = 0f; // x position of the background image
    public static final float Y_BACKGROUND_R_ROOT = 0f; // y position of the background image

    public static final float WIDTH_BACKGROUND_R_ROOT = 1f; // width of the background

    public static final float HEIGHT_BACKGROUND_R_ROOT = 1.001f;// height of the background image

}
