/*
 * Drives the running game through Game on its render thread. The first test turns the host's
 * graphics effect up and down. It checks that the title controls slide off screen and come back,
 * and that a black stroke on the sketch canvas blurs. The second test calls BlurUtils directly on
 * tiny pixmaps, once with isHalf true and once with it false, and disposes BlurUtils before and
 * after each call.
 */
package com.solvetec.linespark;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.solvetec.linespark.utils.BlurUtils;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class BlurTest {

    /**
     * Sets the percent on the render thread, then waits two frames so the change has been drawn
     * before anything is read.
     */
    private static void effect(final float v) throws Exception {
        Game.run(new Runnable() {
            @Override
            public void run() {
                Game.game.setGraphicsEffectPercent(v);
            }
        });
        Game.frames(2);
    }

    /** Where the label and the title buttons stand: label y, "Just Sketch" x, "Find A Match" x. */
    private static float[] titleControls() throws Exception {
        // at[0] gets the y of the last Label on the stage. Every TextButton other than "Just
        // Sketch" writes at[2], so with more buttons the last one wins.
        return Game.call(new Callable<float[]>() {
            @Override
            public float[] call() {
                float[] at = new float[3];
                for (Actor actor : Game.stage().getActors()) {
                    if (actor instanceof Label) at[0] = actor.getY();
                    else if (actor instanceof TextButton)
                        at[((TextButton) actor).getText().toString().equals("Just Sketch") ? 1 : 2] = actor.getX();
                }
                return at;
            }
        });
    }

    /**
     * Sums r, g and b to give 0 for black and 3 for white.
     */
    private static float brightness(Color color) {
        return color.r + color.g + color.b;
    }

    @Test
    public void theHostsEffectSlidesTheTitleAwayAndBlursTheCanvas() throws Exception {
        Game.fresh();
        float[] home = titleControls();
        try {
            effect(1);
            float[] away = titleControls();
            // Stage y runs up, so the label has gone above the top edge. "Just Sketch" sits more
            // than 100 px off the left edge and "Find A Match" past the right edge.
            assertTrue(away[0] >= Game.H && away[1] + 100 < 0 && away[2] > Game.W);

            effect(0);
            // Each position must come back within half a pixel.
            assertArrayEquals(home, titleControls(), 0.5f);
            Game.justSketch();
            // the sky draws the canvas panel at its next once-a-second redraw after loading
            Thread.sleep(1100);
            // A horizontal stroke along y 400, from x 100 to 300. The checks then read the middle
            // point (200, 400) and the point 6 px below it.
            Game.stroke(0, 100, 400, 300, 400);
            Pixmap sharp = Game.screen();
            effect(1);
            Pixmap blurred = Game.screen();
            // Sharp ink at the middle is near black (sum under 0.05). Once blurred it lightens
            // past 0.3, because the ink is spread out.
            assertTrue(brightness(Game.pixel(sharp, 200, 400)) < 0.05f);
            assertTrue(brightness(Game.pixel(blurred, 200, 400)) > 0.3f);
            float below = brightness(Game.pixel(sharp, 200, 406));
            // Blurred ink 6 px below the line must be at least 0.03 darker than the sharp image
            // there, showing the blur spread ink off the line.
            assertTrue("spread: " + below + " " + brightness(Game.pixel(blurred, 200, 406)), brightness(Game.pixel(blurred, 200, 406)) < below - 0.03f);
        } finally {
            effect(0);
        }
    }

    @Test
    public void aBlurSpreadsOnePixelAndKeepsAFlatImageFlatInBothCaches() throws Exception {
        // The same checks run for the half and the quarter blur path.
        for (final boolean isHalf : new boolean[]{true, false}) {
            int[] spread = Game.call(new Callable<int[]>() {
                @Override
                public int[] call() {
                    BlurUtils.dispose();
                    Pixmap dot = new Pixmap(9, 9, Pixmap.Format.RGBA8888);
                    dot.drawPixel(4, 4, Color.rgba8888(Color.WHITE));
                    Pixmap blurred = BlurUtils.blur(dot, 1, 1, true, isHalf);
                    int[] pixels = {blurred.getPixel(4, 4), blurred.getPixel(5, 3), blurred.getPixel(6, 4)};
                    BlurUtils.dispose();
                    return pixels;
                }
            });
            // A single white pixel blurred with radius 1 gives the same value, white with alpha
            // 0x1C, at its centre and at a diagonal neighbour. A pixel two steps away stays 0, so
            // the spread is exactly one pixel.
            assertEquals(0xFFFFFF1C, spread[0]);
            assertEquals(0xFFFFFF1C, spread[1]);
            assertEquals(0, spread[2]);

            // The same RGB is used once opaque and once with alpha 0x33.
            for (final int colour : new int[]{0x6496C8FF, 0x6496C833}) {
                int[] flat = Game.call(new Callable<int[]>() {
                    @Override
                    public int[] call() {
                        BlurUtils.dispose();
                        // The 9x9 blur runs first, so the 7x5 blur comes after a larger image.
                        BlurUtils.blur(new Pixmap(9, 9, Pixmap.Format.RGBA8888), 1, 1, true, isHalf);
                        Pixmap plain = new Pixmap(7, 5, Pixmap.Format.RGBA8888);
                        plain.setColor(colour);
                        plain.fill();
                        Pixmap blurred = BlurUtils.blur(plain, 3, 2, true, isHalf);
                        int[] pixels = {blurred.getWidth(), blurred.getPixel(0, 0), blurred.getPixel(3, 2), blurred.getPixel(6, 4)};
                        BlurUtils.dispose();
                        return pixels;
                    }
                });
                // The result must keep width 7 and the exact input colour at a corner, the centre
                // and the opposite corner.
                assertArrayEquals("after a larger image, semi-transparent too", new int[]{7, colour, colour, colour}, flat);
            }
        }
    }
}
