/*
 * Tests the pen knob. Dropped from its home with its centre inside the canvas, it becomes active
 * and an ink target appears. After that it paints only while a second pointer holds the ink
 * target. Pinching and the volume keys change the brush size, which is measured from the width of
 * the black ball drawn at the knob.
 */
package com.solvetec.linespark;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class PenToolTest {

    /** The knob's home, and the left ink target once the knob is active. */
    private static final int KNOB_X = 413, KNOB_Y = 687, INK_X = 65, INK_Y = 687;

    @Before
    public void sketchScreen() throws Exception {
        Game.fresh();
        Game.justSketch();
    }

    /**
     * Drags the knob from home through the midpoint to (x, y) in one stroke, then runs 30 frames
     * so the knob and ink target show their new state before the screen is read.
     */
    private static void dropKnobAt(int x, int y) throws Exception {
        Game.stroke(0, KNOB_X, KNOB_Y, (KNOB_X + x) / 2, (KNOB_Y + y) / 2, x, y);
        Game.frames(30);
    }

    private static boolean inkTargetShows() throws Exception {
        Color color = Game.pixel(Game.screen(), INK_X, INK_Y);
        // The target counts as shown when the pixel there is mostly blue with little red; the
        // thresholds leave room for blending.
        return color.b > 0.8f && color.r < 0.3f;
    }

    /** The pen ball's width, in black pixels across the knob's centre. */
    private static int ballWidth(int x, int y) throws Exception {
        Pixmap screen = Game.screen();
        int width = 0;
        // Scans 121 pixels of the row, from x-60 to x+60, counting those whose channels sum to
        // almost zero; a ball wider than that would be undercounted.
        for (int i = x - 60; i <= x + 60; i++) {
            Color color = Game.pixel(screen, i, y);
            if (color.r + color.g + color.b < 0.1f) width++;
        }
        return width;
    }

    @Test
    public void theActiveKnobPaintsAtItsTipWhileAnInkTargetIsHeld() throws Exception {
        assertFalse(inkTargetShows());
        dropKnobAt(240, 400);
        assertTrue(inkTargetShows());

        Game.run(new Runnable() {
            @Override
            public void run() {
                // Pointer 0 moves the knob while pointer 1 holds the target. After pointer 1
                // lifts, the drag down to y=500 must leave (360, 450) blank.
                Game.input().touchDown(240, 400, 0, 0);
                Game.input().touchDown(INK_X, INK_Y, 1, 0);
                for (int x = 250; x <= 360; x += 10) Game.input().touchDragged(x, 400, 0);
                Game.input().touchUp(INK_X, INK_Y, 1, 0);
                Game.input().touchDragged(360, 500, 0);
                Game.input().touchUp(360, 500, 0, 0);
            }
        });
        Pixmap canvas = Game.save();
        assertEquals(Color.rgba8888(Color.BLACK), canvas.getPixel(300 - Game.CANVAS_LEFT, 400 - Game.CANVAS_TOP));
        assertEquals("no ink once the target is let go", 0, canvas.getPixel(360 - Game.CANVAS_LEFT, 450 - Game.CANVAS_TOP));
    }

    @Test
    public void draggingTheKnobAloneDrawsNothing() throws Exception {
        dropKnobAt(240, 400);
        Game.stroke(0, 240, 400, 300, 400, 360, 400);
        // A pixel of 0 is fully transparent, so dragging the knob with no target held left no
        // paint.
        assertEquals(0, Game.save().getPixel(300 - Game.CANVAS_LEFT, 400 - Game.CANVAS_TOP));
    }

    @Test
    public void itActivatesOnlyWhenDroppedWithItsCentreInsideTheCanvas() throws Exception {
        // The edge for the knob's centre lies between x=29 and x=30, and y=149 is still outside at
        // the top.
        dropKnobAt(29, 400);
        assertFalse(inkTargetShows());
        dropKnobAt(240, 149);
        assertFalse(inkTargetShows());
        dropKnobAt(30, 400);
        assertTrue(inkTargetShows());
    }

    @Test
    public void pinchingAndTheVolumeKeysStepTheBrushSizeBothWays() throws Exception {
        dropKnobAt(240, 400);
        int start = ballWidth(240, 400);
        Game.run(new Runnable() {
            @Override
            public void run() {
                // Pinch: pointer 1 starts 20 px from the knob and spreads to 120 px at x=360, and
                // the ball grows by about 20 px.
                Game.input().touchDown(240, 400, 0, 0);
                Game.input().touchDown(260, 400, 1, 0);
                for (int x = 270; x <= 360; x += 10) Game.input().touchDragged(x, 400, 1);
            }
        });
        int out = ballWidth(240, 400);
        assertEquals(start + 20, out, 2);
        Game.run(new Runnable() {
            @Override
            public void run() {
                // Closing the spread from 120 px back to 60 px shrinks the ball by about 12 px
                // from its widest.
                for (int x = 350; x >= 300; x -= 10) Game.input().touchDragged(x, 400, 1);
                Game.input().touchUp(300, 400, 1, 0);
                Game.input().touchUp(240, 400, 0, 0);
            }
        });
        assertEquals(out - 12, ballWidth(240, 400), 2);

        // Five volume-up presses raise the width from out-12 to about out-2, roughly 2 px per
        // press.
        for (int i = 0; i < 5; i++) Game.key(Input.Keys.VOLUME_UP);
        assertEquals(out - 2, ballWidth(240, 400), 2);
    }
}
