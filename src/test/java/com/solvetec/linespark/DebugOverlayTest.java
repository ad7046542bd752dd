/*
 * Builds its own GSM holding a debugState on the game's render thread and steps it one frame at a
 * time. Each frame feeds touches and keys through Game's polled fields and reads back the overlay
 * stage's TextFields as readouts. drawn renders the stack alone and reads back the frame buffer,
 * and crosshair finds the colour of the vertical line in it.
 */
package com.solvetec.linespark;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.ScreenUtils;
import com.solvetec.linespark.states.GSM;
import com.solvetec.linespark.states.debugState;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class DebugOverlayTest {

    /**
     * Both are set once in the test and reused by every later frame and drawn call.
     */
    private static GSM gsm;
    private static debugState overlay;

    private static List<String> tick(int x, int y, int key) throws Exception {
        return frame(x, y, key, false, 0.25f);
    }

    /**
     * One frame of the overlay, as its start runs it, dt s long, with a touch at (x, y) or none, and
     * the key held on after it or not. A frame of 0.25 s is one tick of the overlay's input.
     */
    private static List<String> frame(final int x, final int y, final int key, boolean hold, final float dt)
            throws Exception {
        Game.touchX = x;
        Game.touchY = y;
        // A negative x means no touch this frame.
        Game.touched = x >= 0;
        synchronized (Game.keys) {
            // A key counts as just pressed only in the frame where it is added, so a held key is
            // pressed once.
            if (Game.keys.add(key)) Game.justPressed.add(key);
        }
        try {
            return Game.call(new Callable<List<String>>() {
                @Override
                public List<String> call() {
                    gsm.update(dt);
                    List<String> readouts = new ArrayList<String>();
                    for (Actor actor : overlay.getStage().getActors())
                        readouts.add(((TextField) actor).getText());
                    return readouts;
                }
            });
        } finally {
            // justPressed is always cleared after the frame, and keys too unless hold is set, so
            // the next frame starts with nothing pressed.
            Game.touched = false;
            synchronized (Game.keys) {
                Game.justPressed.clear();
                if (!hold) Game.keys.clear();
            }
        }
    }

    private static Pixmap drawn() throws Exception {
        return Game.call(new Callable<Pixmap>() {
            @Override
            public Pixmap call() {
                // Clearing first leaves only what the stack itself draws.
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                gsm.render(new SpriteBatch());
                return ScreenUtils.getFrameBufferPixmap(0, 0, Game.W, Game.H);
            }
        });
    }

    /** The colour of the vertical crosshair line at x 120, far from its centre. */
    private static Color crosshair(Pixmap screen) {
        // Scans x 119 to 121 on row 700 for the first pixel that differs from the background at x
        // 100. It returns null if none differs.
        for (int x = 119; x <= 121; x++) {
            Color color = Game.pixel(screen, x, 700);
            if (!color.equals(Game.pixel(screen, 100, 700))) return color;
        }
        return null;
    }

    @Test
    public void aTouchMovesTheCrosshairArrowsResizeAndLLocks() throws Exception {
        Game.start();
        Game.run(new Runnable() {
            @Override
            public void run() {
                gsm = new GSM();
                overlay = new debugState(gsm);
                gsm.push(overlay);
            }
        });
        List<String> readouts = tick(120, 200, -1);
        // The touch at y 200, counted down the 800 px screen, reads back as y 600 counted up.
        assertEquals("x:120.0", readouts.get(0));
        assertEquals("y:600.0", readouts.get(1));
        assertEquals("y:0.25", readouts.get(2));
        assertEquals(Color.YELLOW, crosshair(drawn()));

        // One right arrow tick widens w to 105 and leaves h at 100.
        readouts = tick(-1, -1, Input.Keys.DPAD_RIGHT);
        assertEquals("w:105.0", readouts.get(4));
        assertEquals("h:100.0", readouts.get(5));

        tick(-1, -1, Input.Keys.L);
        // While locked, the new touch and the up arrow change nothing, and the crosshair turns
        // maroon.
        readouts = tick(300, 300, Input.Keys.DPAD_UP);
        assertEquals("locked", "x:120.0", readouts.get(0));
        assertEquals("h:100.0", readouts.get(5));
        assertEquals(Color.MAROON, crosshair(drawn()));

        tick(-1, -1, Input.Keys.L);
        assertEquals("unlocked", Color.YELLOW, crosshair(drawn()));
        // L is pressed in a 0.05 s frame, held through a 0.25 s frame, and released after one more
        // tick. This must toggle the lock only once.
        frame(-1, -1, Input.Keys.L, true, 0.05f);
        frame(-1, -1, Input.Keys.L, true, 0.25f);
        tick(-1, -1, Input.Keys.L);
        readouts = tick(300, 300, -1);
        assertEquals("L pressed in a short frame and held over two ticks locks once", "x:120.0", readouts.get(0));
        assertEquals(Color.MAROON, crosshair(drawn()));
    }
}
