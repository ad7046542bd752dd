package com.solvetec.linespark.statics;

/**
 * Each array begins with a CIE x, y chromaticity pair followed by two further values; in every
 * entry the third value is no larger than the fourth. Entries come in ROOF and FLOOR pairs, one
 * pair per three-hour step from 12AM to 9PM.
 */
public class ColorCoordinates {

    /**
     * xyY - Ceiling
     */
    //CIE XYY Color Coordinates
    public static final float[] xyY_12PM_ROOF = {0.211447f, 0.287036f, 50f, 58f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_12PM_FLOOR = {0.321142f, 0.597873f, 30f, 60f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_3PM_ROOF = {0.193768f, 0.18796f, 30f, 35f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_3PM_FLOOR = {0.474989f, 0.472357f, 30f, 35f};

    //xyY - Ceiling
    //CIE XYY Color Coordinates
    public static final float[] xyY_6PM_ROOF = {0.615020f, 0.358112f, 20f, 22f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_6PM_FLOOR = {0.442696f, 0.498703f, 40f, 45f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_9PM_FLOOR = {0.599167f, 0.371046f, 20f, 24f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_9PM_ROOF = {0.198026f, 0.150967f, 10f, 12f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_12AM_ROOF = {0.189717f, 0.136023f, 0.1f, 1f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_12AM_FLOOR = {0.157551f, 0.071410f, 0.4f, 1f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_3AM_ROOF = {0.196338f, 0.146730f, 0.1f, 1f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_3AM_FLOOR = {0.557957f, 0.282215f, 0.4f, 1f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_6AM_ROOF = {0.196256f, 0.146594f, 10f, 13f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_6AM_FLOOR = {0.300193f, 0.530455f, 10f, 13f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_9AM_ROOF = {0.233756f, 0.282103f, 25f, 30f};

    //CIE XYY Color Coordinates
    public static final float[] xyY_9AM_FLOOR = {0.282073f, 0.472141f, 40f, 44f};

}
