package com.solvetec.linespark.statics;

/**
 * Each four-element array is read through the index constants x, y, w and h declared below, so
 * every array must keep that element order.
 */
public class ControlCoordinates {

    public static final String Indicator = "picker_selection";
    public static final String Eraser = "eraser2";

    /**
     * Index positions shared by all arrays in this class; changing one shifts the meaning of that
     * slot in every array.
     */
    public static final int x = 0;
    public static final int y = 1;
    public static final int w = 2;
    public static final int h = 3;

    /**
     * clear, undo and pen_i share the same y, w and h and differ only in x.
     */
    public static final float[] clear = {
            0.1354167f,  // x
            0.14125f,    // y
            0.14583f,    // w
            0.0875f      // h
    };

    public static final float[] undo = {
            0.35625f,    // x
            0.14125f,    // y
            0.14583f,    // w
            0.0875f      // h
    };

    public static final float[] pen_i = {
            0.8615f,     // x
            0.14125f,    // y
            0.14583f,    // w
            0.0875f      // h
    };

    //final dimensions for the pen control
    public static final float[] pen_f ={
            0.33125f,    // x
            0.30875f,    // y
            0.52083f,    // w
            0.3125f      // h
    };

    public static final float[] color_wheel_i = {
            0.61875f,    // x
            0.1425f,     // y
            0.14583f,    // w
            0.0875f      // h
    };

    //final dimensions for the color wheel
    public static final float[] color_wheel_f ={
            0.5f,        // x
            0.5f,        // y
            0.59375f,    // w
            0.35625f     // h
    };

    public static final float[] color_solid_i = {
            0.8615f,     // x
            0.1425f,     // y
            0.08333f,    // w
            0.05f        // h
    };

    //final dimensions for the color palette
    public static final float[] color_solid_f ={
            0.33125f,    // x
            0.30875f,    // y
            0.10416f,    // w
            0.0625f      // h
    };

    //final dimensions for the eraser indicator
    public static final float[] eraser_f ={
            0.5f,        // x
            0.5f,        // y
            0.16666f,    // w
            0.1f         // h
    };

    /**
     * sketch and match share y, w and h; only x differs.
     */
    public static final float[] sketch = {
            0.3104166f,  // x
            0.1425f,     // y
            0.30166f,    // w
            0.0875f      // h
    };

    public static final float[] match = {
            0.7041667f,  // x
            0.1425f,     // y
            0.30166f,    // w
            0.0875f      // h
    };

    // top right corner
    public static final float[] submit_corner = {
            0.8770833f,  // x
            0.85125f,    // y
            0.11458f,    // w
            0.06875f     // h
    };

    // top right corner
    public static final float[] save = {
            0.7645833f,  // x
            0.85125f,    // y
            0.11458f,    // w
            0.06875f     // h
    };

    // top left corner leave
    public static final float[] leave = {
            0.1229166f,  // x
            0.85125f,    // y
            0.11458f,    // w
            0.06875f     // h
    };

    public static final float[] label ={
            0.5f,        // x
            0.82f,       // y
            0.5625f,     // w
            0.0625f      // h
    };

    /**
     * Unlike the other arrays, these values leave the 0 to 1 range and w is negative.
     */
    public static final float[] label_transition ={
            1.2f,        // x
            1.2f,        // y
            -0.5f,       // w
            0f           // h
    };

    /**
     * An x of 1.1 exceeds 1, which only label_transition also does.
     */
    public static final float[] slider_i ={
            1.1f,        // x
            0.1425f,     // y
            0.14583f,    // w
            0.01f        // h
    };

    public static final float[] slider_f ={
            0.5f,        // x
            0.74125f,    // y
            0.60416f,    // w
            0.09375f     // h
    };
}
