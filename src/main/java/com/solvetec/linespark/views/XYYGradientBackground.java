/*
 * Draws a full-screen background whose two-part vertical gradient follows a simulated 24-hour
 * clock. Each time update has gathered more than one second of frame time, it advances the clock
 * by one second and picks the three-hour section the clock falls in, along with that section's
 * starting and ending xyY colors. It converts those colors to RGB only when the section changes,
 * then blends them by how far the section has progressed. The blended colors are painted into a
 * reused Pixmap and uploaded to a fresh Texture, which render draws at the bounds set by layout.
 * Call dispose to free both the Pixmap and the Texture.
 */
package com.solvetec.linespark.views;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;
import com.solvetec.linespark.LineSpark;
import com.solvetec.linespark.statics.ColorCoordinates;
import com.solvetec.linespark.statics.LayoutCoordinates;
import com.solvetec.linespark.utils.ColorUtils;
import com.solvetec.linespark.utils.GradientGenerator;

public class XYYGradientBackground implements Disposable {

    private static final String Tag = XYYGradientBackground.class.getName();
    private static final boolean d_update = false;
    private static final boolean d_calculateMidePoint = false;
    private static final boolean d_getpercentage = false;
    //Reuseable Variables
    private Pixmap background;
    private Texture backgroundTexture;
    /**
     * Indices into each four-entry xyY array: chromaticity x and y, then the luminance for the
     * main gradient (Y) and the luminance for the canvas gradient (Y2).
     */
    private static final int x = 0;
    private static final int y = 1;
    private static final int Y = 2;
    private static final int Y2 = 3;
    /**
     * Scratch result of the last xyY-to-XYZ conversion, overwritten four times in each
     * calculateEndPointColors call.
     */
    Vector3 XYZ;
    /**
     * RGB triples for the section's start (initial) and end (final) colors, covering roof and
     * floor of both the main and canvas gradients; calculateEndPointColors fills them and update
     * blends them into the midpoint fields.
     */
    int[] RGB_initial_roof;
    int[] RGB_initial_floor;
    int[] RGB_initial_canvas_roof;
    int[] RGB_initial_canvas_floor;
    int[] RGB_final_roof;
    int[] RGB_final_floor;
    int[] RGB_final_canvas_roof;
    int[] RGB_final_canvas_floor;
    int[] RGB_midpoint_roof;
    int[] RGB_midpoint_canvas_roof;
    int[] RGB_midpoint_floor;
    int[] RGB_midpoint_canvas_floor;
    /**
     * References to the ColorCoordinates arrays chosen by getEndPointsByTime for the current
     * section.
     */
    float[] xyY_roof_initial;
    float[] xyY_floor_initial;
    float[] xyY_roof_final;
    float[] xyY_floor_final;
    /**
     * Set when the time section changes, so the RGB endpoints are recomputed once per section
     * rather than on every tick.
     */
    private boolean needEndpointCalculations;
    private int timeSection;
    /**
     * Section whose endpoints were last computed; it starts at 0, which no section uses, so the
     * first tick always triggers the calculation.
     */
    private int timeSectionLatch;
    private float x_background;
    private float y_background;
    private float width_background;
    private float height_background;
    /**
     * update rebuilds the texture once the gathered frame time exceeds this many seconds.
     */
    private static final float CHANGE_FREQUENCY = 1f;
    private float change_timer = 0;
    /**
     * Simulated clock in seconds since midnight, advanced by one on each rebuild and wrapped to 0
     * after passing SECONDS_PER_DAY.
     */
    private int t_seconds;
    /**
     * Progress through the current section, written by getEndPointsByTime and read by update;
     * because it is static, every instance shares it.
     */
    private static float percentage;
    private static final int SECONDS_PER_DAY = 86400;
    /**
     * Each of the eight sections spans 10800 seconds (three hours), and the T_ constants mark
     * where the sections start.
     */
    private static final int T_LENGTH = 10800;
    private static final int T_3AM = T_LENGTH;
    private static final int T_6AM = T_LENGTH * 2;
    private static final int T_9AM = T_LENGTH * 3;
    private static final int T_12PM = T_LENGTH * 4;
    private static final int T_3PM = T_LENGTH * 5;
    private static final int T_6PM = T_LENGTH * 6;
    private static final int T_9PM = T_LENGTH * 7;
    private boolean isCanvasVisible = false;

    public XYYGradientBackground(int seconds) {
        this.background = new Pixmap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Pixmap.Format.RGBA8888);
        this.t_seconds = seconds;
        layout();
        // change_timer becomes exactly 1f here, which does not exceed CHANGE_FREQUENCY, so no
        // texture is built yet; render draws nothing until a later update pushes the timer past
        // it.
        update(1f);

    }

    /**
     * Converts the roof and floor xyY endpoints to RGB through XYZ, writing the initial or final
     * fields according to isFinal; each coordinate array yields a main color from Y and a canvas
     * color from Y2.
     */
    private void calculateEndPointColors(float[] xyY_roof, float[] xyY_floor, boolean isFinal) {

        try {
            XYZ = ColorUtils.xyY2XYZ(xyY_roof[x], xyY_roof[y], xyY_roof[Y]);
            if (!isFinal) {

                RGB_initial_roof = ColorUtils.XYZtoRGB(XYZ.x, XYZ.y, XYZ.z);
            } else {
                RGB_final_roof = ColorUtils.XYZtoRGB(XYZ.x, XYZ.y, XYZ.z);
            }

            XYZ = ColorUtils.xyY2XYZ(xyY_roof[x], xyY_roof[y], xyY_roof[Y2]);
            if (!isFinal) {
                RGB_initial_canvas_roof = ColorUtils.XYZtoRGB(XYZ.x, XYZ.y, XYZ.z);
            } else {
                RGB_final_canvas_roof = ColorUtils.XYZtoRGB(XYZ.x, XYZ.y, XYZ.z);
            }

        } catch (NumberFormatException e) {
            Gdx.app.log("Error", e.getMessage());
            // On a parse failure the roof colors fall back to black in both the initial and final
            // sets, so a failure in one call also overwrites the other call's roof results.
            RGB_initial_roof = new int[]{0, 0, 0};
            RGB_initial_canvas_roof = new int[]{0, 0, 0};
            RGB_final_canvas_roof = new int[]{0, 0, 0};
            RGB_final_roof = new int[]{0, 0, 0};
        }
        try {

            XYZ = ColorUtils.xyY2XYZ(xyY_floor[x], xyY_floor[y], xyY_floor[Y]);
            if (!isFinal) {
                RGB_initial_floor = ColorUtils.XYZtoRGB(XYZ.x, XYZ.y, XYZ.z);
            } else {
                RGB_final_floor = ColorUtils.XYZtoRGB(XYZ.x, XYZ.y, XYZ.z);
            }
            XYZ = ColorUtils.xyY2XYZ(xyY_floor[x], xyY_floor[y], xyY_floor[Y2]);

            if (!isFinal) {
                RGB_initial_canvas_floor = ColorUtils.XYZtoRGB(XYZ.x, XYZ.y, XYZ.z);
            } else {
                RGB_final_canvas_floor = ColorUtils.XYZtoRGB(XYZ.x, XYZ.y, XYZ.z);
            }
        } catch (NumberFormatException e) {
            Gdx.app.log("Error", e.getMessage());
            RGB_initial_floor = new int[]{0, 0, 0};
            RGB_initial_canvas_floor = new int[]{0, 0, 0};
            RGB_final_floor = new int[]{0, 0, 0};
            RGB_final_canvas_floor = new int[]{0, 0, 0};
        }

        // Cleared so that later ticks reuse these colors until getEndPointsByTime reports a new
        // section.
        this.needEndpointCalculations = false;
    }

    /**
     * On Android the bounds are fractions of the device size; elsewhere the background starts at
     * the origin and takes the full width, and only its height is scaled.
     */
    private void layout() {
        if (LineSpark.appType == Application.ApplicationType.Android) {
            x_background = LineSpark.DEVICE_WIDTH * LayoutCoordinates.X_BACKGROUND_R_ROOT;
            y_background = LineSpark.DEVICE_HEIGHT * LayoutCoordinates.Y_BACKGROUND_R_ROOT;
            width_background = LineSpark.DEVICE_WIDTH * LayoutCoordinates.WIDTH_BACKGROUND_R_ROOT;
            height_background = LineSpark.DEVICE_HEIGHT * LayoutCoordinates.HEIGHT_BACKGROUND_R_ROOT;
        } else {

            x_background = 0;
            y_background = 0;
            width_background = LineSpark.WIDTH;
            height_background = LineSpark.HEIGHT * LayoutCoordinates.HEIGHT_BACKGROUND_R_ROOT;
        }
    }

    public void update(float dt) {

        this.change_timer = change_timer + dt;
        // The excess over one second is dropped when the timer resets, so the clock advances by at
        // most one second per call, however large dt is.
        if (change_timer > CHANGE_FREQUENCY) {
            t_seconds++;
            getEndPointsByTime(t_seconds);
            if (needEndpointCalculations) {

                calculateEndPointColors(xyY_roof_initial, xyY_floor_initial, false);
                calculateEndPointColors(xyY_roof_final, xyY_floor_final, true);

            }

            // Blends each pair by the same percentage; for example, at t_seconds 59400 the section
            // runs from 3PM to 6PM with percentage 0.5, giving the average of the two colors.
            RGB_midpoint_roof = calculateMidpoint(RGB_initial_roof, RGB_final_roof, percentage);
            RGB_midpoint_floor = calculateMidpoint(RGB_initial_floor, RGB_final_floor, percentage);

            RGB_midpoint_canvas_roof = calculateMidpoint(RGB_initial_canvas_roof, RGB_final_canvas_roof, percentage);

            RGB_midpoint_canvas_floor = calculateMidpoint(RGB_initial_canvas_floor, RGB_final_canvas_floor, percentage);

            // Repaints the shared Pixmap in place; the texture must then be recreated because it
            // holds its own uploaded copy of the pixels.
            GradientGenerator.GenerateDoubleGradient(background, RGB_midpoint_roof, RGB_midpoint_floor, RGB_midpoint_canvas_roof, RGB_midpoint_canvas_floor, isCanvasVisible);

            //Dispose old texture
            if (backgroundTexture != null) {
                // The previous texture is freed before it is replaced, so one GPU texture is held
                // at a time.
                backgroundTexture.dispose();
            }
            backgroundTexture = new Texture(background, Pixmap.Format.RGBA8888, false);

            //Reset timer
            change_timer = 0;
            // The wrap check runs after getEndPointsByTime, so 86401 is still evaluated once, in
            // section 8 with a percentage just above 1, before the clock returns to 0.
            if (t_seconds > SECONDS_PER_DAY) {
                t_seconds = 0;
            }
        }
    }

    public void setCanvasVisibility(boolean isVisible) {
        this.isCanvasVisible = isVisible;
    }

    /**
     * Calculates how far the current time section has progressed
     *
     * @param time seconds since the start of the time section
     * @return fraction of the time section that has passed
     */
    private float getPercentage(int time) {
        // Dividing by the 10800-second section length turns an offset into a fraction; for
        // example, 5400 gives 0.5.
        return time / (float) T_LENGTH;
    }

    /**
     * Finds the midpoint between two colors at a given percentage
     *
     * @param color1     starting color
     * @param color2     ending color
     * @param percentage calculated percentage
     * @return the intermediate color value
     */
    private static int[] calculateMidpoint(int[] color1, int[] color2, float percentage) {
        // Reads only the first three channels of each input, so both inputs must hold at least
        // three.
        int[] color = new int[3];
        // Linear interpolation per channel, truncated toward zero by the cast; for example, 100 to
        // 200 at 0.25 gives 100*0.75 + 200*0.25 = 125.
        color[0] = (int) (color1[0] * (1.f - percentage) + (color2[0] * percentage));
        color[1] = (int) (color1[1] * (1.f - percentage) + (color2[1] * percentage));
        color[2] = (int) (color1[2] * (1.f - percentage) + (color2[2] * percentage));
        return color;
    }

    private void getEndPointsByTime(int t_seconds) {

        // Boundaries are checked from the latest down with strict comparisons, so a time exactly
        // on a boundary belongs to the earlier section with percentage 1; for example, 10800 stays
        // in section 1.
        if (t_seconds > T_9PM) {
            this.timeSection = 8;
            percentage = getPercentage(t_seconds - T_9PM);
            xyY_roof_final = ColorCoordinates.xyY_12AM_ROOF;
            xyY_floor_final = ColorCoordinates.xyY_12AM_FLOOR;
            xyY_roof_initial = ColorCoordinates.xyY_9PM_ROOF;
            xyY_floor_initial = ColorCoordinates.xyY_9PM_FLOOR;
        } else if (t_seconds > T_6PM) {
            this.timeSection = 7;
            percentage = getPercentage(t_seconds - T_6PM);
            xyY_roof_final = ColorCoordinates.xyY_9PM_ROOF;
            xyY_floor_final = ColorCoordinates.xyY_9PM_FLOOR;
            xyY_roof_initial = ColorCoordinates.xyY_6PM_ROOF;
            xyY_floor_initial = ColorCoordinates.xyY_6PM_FLOOR;
        } else if (t_seconds > T_3PM) {
            this.timeSection = 6;
            percentage = getPercentage(t_seconds - T_3PM);
            xyY_roof_final = ColorCoordinates.xyY_6PM_ROOF;
            xyY_floor_final = ColorCoordinates.xyY_6PM_FLOOR;
            xyY_roof_initial = ColorCoordinates.xyY_3PM_ROOF;
            xyY_floor_initial = ColorCoordinates.xyY_3PM_FLOOR;
        } else if (t_seconds > T_12PM) {
            this.timeSection = 5;
            percentage = getPercentage(t_seconds - T_12PM);
            xyY_roof_final = ColorCoordinates.xyY_3PM_ROOF;
            xyY_floor_final = ColorCoordinates.xyY_3PM_FLOOR;
            xyY_roof_initial = ColorCoordinates.xyY_12PM_ROOF;
            xyY_floor_initial = ColorCoordinates.xyY_12PM_FLOOR;
        } else if (t_seconds > T_9AM) {
            this.timeSection = 4;
            percentage = getPercentage(t_seconds - T_9AM);
            xyY_roof_final = ColorCoordinates.xyY_12PM_ROOF;
            xyY_floor_final = ColorCoordinates.xyY_12PM_FLOOR;
            xyY_roof_initial = ColorCoordinates.xyY_9AM_ROOF;
            xyY_floor_initial = ColorCoordinates.xyY_9AM_FLOOR;
        } else if (t_seconds > T_6AM) {
            this.timeSection = 3;
            percentage = getPercentage(t_seconds - T_6AM);
            xyY_roof_final = ColorCoordinates.xyY_9AM_ROOF;
            xyY_floor_final = ColorCoordinates.xyY_9AM_FLOOR;
            xyY_roof_initial = ColorCoordinates.xyY_6AM_ROOF;
            xyY_floor_initial = ColorCoordinates.xyY_6AM_FLOOR;
        } else if (t_seconds > T_3AM) {
            this.timeSection = 2;
            percentage = getPercentage(t_seconds - T_3AM);
            xyY_roof_final = ColorCoordinates.xyY_6AM_ROOF;
            xyY_floor_final = ColorCoordinates.xyY_6AM_FLOOR;
            xyY_roof_initial = ColorCoordinates.xyY_3AM_ROOF;
            xyY_floor_initial = ColorCoordinates.xyY_3AM_FLOOR;
        } else {
            this.timeSection = 1;
            // Section 1 covers 0 through 10800 inclusive and blends from the 12AM colors toward
            // the 3AM colors.
            percentage = getPercentage(t_seconds);
            xyY_roof_final = ColorCoordinates.xyY_3AM_ROOF;
            xyY_floor_final = ColorCoordinates.xyY_3AM_FLOOR;
            xyY_roof_initial = ColorCoordinates.xyY_12AM_ROOF;
            xyY_floor_initial = ColorCoordinates.xyY_12AM_FLOOR;
        }
        // Flags a recalculation only when the section differs from the one last computed.
        if (timeSection != timeSectionLatch) {
            this.needEndpointCalculations = true;
            timeSectionLatch = timeSection;
        }
    }

    public void render(SpriteBatch batcher) {
        // Nothing is drawn until update has built the first texture.
        if (backgroundTexture != null) {
            batcher.draw(backgroundTexture, x_background, y_background, width_background, height_background);
        }
    }

    @Override
    public void dispose() {
        // The texture may still be null if update has never rebuilt it.
        background.dispose();
        if (backgroundTexture != null) {
            backgroundTexture.dispose();
        }
    }

}
