/*
 * Each test starts the game afresh and enters Just Sketch. pick opens the wheel, waits 30 frames
 * for it to open, rests a polled touch on one point and closes the wheel again. strokeColor then
 * paints a horizontal line along y 500 and reads its middle pixel.
 */
package com.solvetec.linespark;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.solvetec.linespark.statics.ControlCoordinates;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class ColorWheelTest {

    /** The open wheel's centre; lightness runs from radius 35 (black) to 140 (white). */
    private static final int CX = 240, CY = 400;

    @Before
    public void sketchScreen() throws Exception {
        Game.fresh();
        Game.justSketch();
    }

    private static void pick(int x, int y) throws Exception {
        Game.tap(ControlCoordinates.color_wheel_i);
        Game.frames(30);
        Game.hold(x, y);
        close();
    }

    private static void close() throws Exception {
        // Closes the wheel with a touch at y 40, above the canvas top at y 150.
        Game.hold(CX, 40);
        Game.frames(30);
    }

    private static Color strokeColor() throws Exception {
        Game.stroke(0, 100, 500, 300, 500);
        return Game.pixel(Game.screen(), 200, 500);
    }

    /**
     * Each channel may differ from the expected 0-255 value by up to 3.
     */
    private static void assertColor(int r, int g, int b, Color color) {
        assertEquals(r, color.r * 255, 3);
        assertEquals(g, color.g * 255, 3);
        assertEquals(b, color.b * 255, 3);
    }

    @Test
    public void aRingPickColoursCanvasAndPenAndTheCentreErases() throws Exception {
        // Radius 87 straight right gives lightness (87 - 35) / 105 ≈ 0.5 at full saturation, which
        // makes pure red.
        pick(CX + 87, CY);
        assertColor(255, 0, 0, strokeColor());
        // The pen drawn below the canvas takes the picked colour too.
        assertColor(255, 0, 0, Game.pixel(Game.screen(), 414, 687));

        // The centre lies inside radius 35, so picking there selects the eraser and the next
        // stroke leaves nothing.
        pick(CX, CY);
        Game.stroke(0, 100, 500, 300, 500);
        assertEquals(0, Game.painted());
    }

    @Test
    public void hueFollowsTheAngleAndLightnessTheRadius() throws Exception {
        pick(CX - 60, CY - 60);
        assertColor(0, 61, 242, strokeColor());
        // At radius 130 the lightness is ≈ 0.905, which gives q = 1 and p ≈ 0.81, that is 255 red
        // and about 207 green and blue.
        pick(CX + 130, CY);
        assertColor(255, 207, 207, strokeColor());
        // At radius 110 the lightness is ≈ 0.714, so blue reaches 255 and red rises to 182.
        pick(CX, CY - 110);
        assertColor(182, 109, 255, strokeColor());
    }

    @Test
    public void theSliderSetsTheBrushSizeAndTheOpenWheelPaintsNothing() throws Exception {
        Game.stroke(0, 100, 500, 300, 500);
        // The default brush leaves a line at most 4 px tall.
        assertTrue(thickness() <= 4);
        Game.tap(ControlCoordinates.clear);

        Game.tap(ControlCoordinates.color_wheel_i);
        Game.frames(30);
        // With the wheel open, this drag along y 207 moves the size slider. The diagonal stroke
        // after it must leave no paint.
        Game.stroke(0, 127, 207, 200, 207, 300, 207, 400, 207);
        Game.stroke(0, 100, 300, 300, 400);
        close();
        assertEquals(0, Game.painted());

        Game.stroke(0, 100, 500, 300, 500);
        assertTrue(thickness() >= 90);
    }

    private static int thickness() throws Exception {
        Pixmap screen = Game.screen();
        // Counts painted pixels in the single column x 200, from 2 px below the canvas top to 2 px
        // above its bottom.
        return Game.painted(screen, 200, Game.CANVAS_TOP + 2, 201, Game.CANVAS_BOTTOM - 2);
    }
}
