/*
 * Starts the game from scratch and shows the loading screen covers the first frame after create().
 * It waits for loading, then checks the title label, screen ratios of exactly 1 for the window's
 * size, and both title buttons. After 90 frames the title canvas must show a replayed drawing.
 */
package com.solvetec.linespark;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class TitleTest {

    @Test
    public void startsBehindTheLoadingScreenAndReplaysADrawingOnTheTitle() throws Exception {
        Game.start();
        Game.run(new Runnable() {
            @Override
            public void run() {
                Game.game.create();
            }
        });
        assertTrue("loading screen first", Game.isLoadingScreen(Game.screen()));
        Game.waitLoaded();
        assertEquals("Line Spark", Game.label());
        assertEquals("ratios from the window's size", 1f, LineSpark.SCREEN_WIDTH_RATIO, 0f);
        assertEquals(1f, LineSpark.SCREEN_HEIGHT_RATIO, 0f);
        // Collects the text of each TextButton on the stage through Game.call; other kinds of
        // actor are skipped.
        List<String> buttons = Game.call(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                List<String> texts = new ArrayList<String>();
                for (Actor actor : Game.stage().getActors())
                    if (actor instanceof TextButton) texts.add(((TextButton) actor).getText().toString());
                return texts;
            }
        });
        assertTrue(buttons.contains("Just Sketch") && buttons.contains("Find A Match"));
        // The 90 frames give the title replay time to paint more than 1000 pixels inside the
        // canvas box.
        Game.frames(90);
        Pixmap screen = Game.screen();
        assertTrue("a drawing on the canvas", Game.painted(screen, 32, 152, 448, 648) > 1000);
    }
}
