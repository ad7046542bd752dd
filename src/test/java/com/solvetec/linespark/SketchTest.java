/*
 * Covers the plain sketch screen. Strokes paint under the pointer, undo removes only the last
 * stroke, and the clear control and key 248 empty the canvas. Save exports in canvas coordinates.
 * A stroke limit counts only strokes, not taps, and touches on or outside the canvas edge do not
 * paint. The input multiplexer keeps exactly stage, PainterInput and DrawingInput, in that order,
 * except while the colour wheel is open.
 */
package com.solvetec.linespark;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.solvetec.linespark.processors.DrawingInput;
import com.solvetec.linespark.statics.ControlCoordinates;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class SketchTest {

    @Before
    public void sketchScreen() throws Exception {
        Game.fresh();
        Game.justSketch();
    }

    @Test
    public void strokesUndoClearSaveAndLeave() throws Exception {
        assertEquals("Sketch", Game.label());
        assertEquals(0, Game.painted());

        Game.stroke(0, 100, 300, 200, 350, 300, 400);
        int oneStroke = Game.painted();
        assertTrue(oneStroke > 100);
        // (200, 350) is the stroke's middle point, so paint must lie right under the pointer and
        // not offset from it.
        assertTrue("under the pointer", Game.painted(Game.screen(), 195, 345, 205, 355) > 0);

        Game.stroke(0, 100, 500, 300, 500);
        assertTrue(Game.painted() > oneStroke);
        Game.tap(ControlCoordinates.undo);
        // The painted count returns to exactly the one-stroke value, so undo removed only the last
        // stroke.
        assertEquals(oneStroke, Game.painted());

        Pixmap png = Game.save();
        assertEquals(Color.rgba8888(Color.BLACK), png.getPixel(200 - Game.CANVAS_LEFT, 350 - Game.CANVAS_TOP));
        // The export is in canvas coordinates; (200, 450) touches no kept stroke and must be fully
        // transparent.
        assertEquals(0, png.getPixel(200 - Game.CANVAS_LEFT, 450 - Game.CANVAS_TOP));

        Game.tap(ControlCoordinates.clear);
        assertEquals(0, Game.painted());

        Game.stroke(0, 100, 300, 300, 400);
        Game.key(248);
        assertEquals("F5 clears", 0, Game.painted());

        Game.tap(ControlCoordinates.leave);
        assertEquals("Line Spark", Game.label());
    }

    @Test
    public void aTapAfterAStrokeUsesNoStrokeOfALimit() throws Exception {
        // Sets a two-stroke limit on DrawingInput, the third processor, through Game.run.
        Game.run(new Runnable() {
            @Override
            public void run() {
                ((DrawingInput) Game.input().getProcessors().get(2)).setMaxStrokeCount(2);
            }
        });
        Game.stroke(0, 100, 300, 200, 300);
        // The tap after the first stroke must not count, so the prompt appears only after the
        // second real stroke.
        Game.tap(200, 400);
        assertEquals("Sketch", Game.label());
        Game.stroke(0, 100, 500, 200, 500);
        assertEquals("Are you sure?", Game.label());
    }

    @Test
    public void onlyTouchesStrictlyInsideTheCanvasPaint() throws Exception {
        // Strokes that start exactly on the left or top edge, or left of the canvas, must not
        // paint even where they reach inside; starting one pixel in from the left edge does paint.
        Game.stroke(0, Game.CANVAS_LEFT, 300, 200, 300);
        Game.stroke(0, 200, Game.CANVAS_TOP, 200, 300);
        Game.stroke(0, 10, 400, 200, 400);
        assertEquals(0, Game.painted());
        Game.stroke(0, Game.CANVAS_LEFT + 1, 300, 200, 300);
        assertTrue(Game.painted() > 0);
    }

    @Test
    public void eachProcessorOnceAfterStrokesAndTheWheel() throws Exception {
        // Repeated holds and strokes must not register any processor twice, so the count stays at
        // three.
        Game.hold(200, 300);
        Game.stroke(0, 100, 300, 300, 400);
        Game.hold(200, 300);
        assertEquals(3, processors());
        Game.tap(ControlCoordinates.color_wheel_i);
        assertEquals("only the stage while the wheel is open", 1, processors());
        // With the wheel open, holds near the top of the screen close it and bring the other two
        // processors back in their order.
        Game.hold(240, 50);
        Game.hold(240, 60);
        assertEquals(3, processors());
        InputProcessor[] order = Game.input().getProcessors().toArray(InputProcessor.class);
        assertSame(Game.stage(), order[0]);
        assertEquals("PainterInput", order[1].getClass().getSimpleName());
        assertEquals("DrawingInput", order[2].getClass().getSimpleName());
    }

    /**
     * Reads the multiplexer's size through Game.call and returns it to the test.
     */
    private static int processors() throws Exception {
        return Game.call(new Callable<Integer>() {
            @Override
            public Integer call() {
                return Game.input().size();
            }
        });
    }
}
