/*
 * Plays whole turn-based matches by handing one shared TurnBasedMultiplayerDataPacket to the
 * receiver listener and reading labels and canvas pixels after each turn. On submit the game
 * writes the next turn and its data back into that packet, so each later delivery gives the next
 * player what the last one sent. Separate tests call FSM directly to check turn transitions and
 * how the canvas is written into the packet's two image slots.
 */
package com.solvetec.linespark;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.solvetec.app.services.TurnBasedMultiplayerDataPacket;
import com.solvetec.linespark.data.LineSparkPacket;
import com.solvetec.linespark.states.FSM;
import com.solvetec.linespark.statics.ControlCoordinates;
import com.solvetec.linespark.utils.IOUtils;
import org.junit.Before;
import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.*;

public class MatchTest {

    /**
     * The one packet used by every delivery in a test, written back by the game when a turn is
     * submitted.
     */
    private final TurnBasedMultiplayerDataPacket match = new TurnBasedMultiplayerDataPacket();

    @Before
    public void titleScreen() throws Exception {
        Game.fresh();
        // Reset before each test so the first delivery reads "NEW" and not data left by an earlier
        // test.
        match.gameData = "NEW";
    }

    /**
     * Makes the listener call through Game.run, then advances two frames so the screen shows the
     * new state before the caller reads labels or pixels.
     */
    private void deliver(final String participant, final boolean fromNetwork) throws Exception {
        Game.run(new Runnable() {
            @Override
            public void run() {
                LineSpark.events.getmReceiverListener().onTurnBasedMatchReceived(participant, fromNetwork, match);
            }
        });
        Game.frames(2);
    }

    /** Whether the canvas shows paint around (x, y). */
    private static boolean paintAt(int x, int y) throws Exception {
        // Counts painted pixels in the box with corners (x-3, y-3) and (x+4, y+4) of a fresh
        // screenshot; for (150, 250) that is (147, 247) to (154, 254).
        return Game.painted(Game.screen(), x - 3, y - 3, x + 4, y + 4) > 0;
    }

    @Test
    public void aRoundOfAMatch() throws Exception {
        // First half of round one: a single stroke raises the "Are you sure?" prompt, and undo
        // removes it and brings back the start label.
        deliver("p_1", true);
        assertEquals("Start the Sketch!", Game.label());
        Game.stroke(0, 100, 250, 200, 250);
        assertEquals("Are you sure?", Game.label());
        Game.tap(ControlCoordinates.undo);
        assertEquals("Start the Sketch!", Game.label());
        assertFalse(paintAt(150, 250));
        Game.stroke(0, 100, 250, 200, 250);
        // Once the one allowed stroke is drawn, a further stroke paints nothing.
        Game.stroke(0, 100, 350, 200, 350);
        assertFalse("one stroke only", paintAt(150, 350));
        // While the prompt shows, a tap at the colour-wheel coordinate confirms the turn; the
        // label switches to waiting and match.turn becomes p_2.
        Game.tap(ControlCoordinates.color_wheel_i);
        assertEquals("Player A is currently Sketching.", Game.label());
        assertEquals("p_2", match.turn);
        Game.justSketch();
        assertEquals("Sketch", Game.label());

        // The second player receives player one's half, visible at (150, 250).
        deliver(match.turn, false);
        assertEquals("Finish the Sketch!", Game.label());
        assertTrue(paintAt(150, 250));
        // Leaving and delivering the same packet again must show the same sketch, so opening a
        // turn leaves the packet's image intact.
        Game.tap(ControlCoordinates.leave);
        assertEquals("Line Spark", Game.label());
        deliver(match.turn, false);
        assertEquals("Finish the Sketch!", Game.label());
        assertTrue("the same sketch again", paintAt(150, 250));
        Game.stroke(0, 250, 300, 300, 300);
        // Submitting the finished half starts round two on the same device with a cleared canvas,
        // and that begun half goes to p_1.
        Game.tap(ControlCoordinates.submit_corner);
        assertEquals("Start the Sketch!", Game.label());
        assertFalse(paintAt(150, 250));
        Game.stroke(0, 300, 500, 400, 500);
        Game.tap(ControlCoordinates.color_wheel_i);
        assertEquals("Player A is currently Sketching.", Game.label());
        assertEquals("p_1", match.turn);

        // Player one sees round one's finished sketch with both halves, while round two's stroke
        // at (350, 500) stays hidden.
        deliver(match.turn, false);
        assertEquals("Player One Finished Sketching!", Game.label());
        assertTrue(paintAt(150, 250) && paintAt(275, 300));
        assertFalse(paintAt(350, 500));
        // Save returns the canvas as a pixmap. The low byte of an RGBA8888 pixel is alpha, so 255
        // means opaque paint at both stroke points, shifted into canvas coordinates.
        Pixmap saved = Game.save(ControlCoordinates.save);
        for (int[] xy : new int[][]{{150, 250}, {275, 300}})
            assertEquals(255, saved.getPixel(xy[0] - Game.CANVAS_LEFT, xy[1] - Game.CANVAS_TOP) & 0xFF);
        Game.stroke(0, 100, 400, 200, 400);
        assertFalse("the finished sketch is read-only", paintAt(150, 400));
        // Submitting from the display moves on to finishing round two, which shows that round's
        // begun half and not round one's.
        Game.tap(ControlCoordinates.submit_corner);
        assertEquals("Finish the Sketch!", Game.label());
        assertTrue(paintAt(350, 500));
        assertFalse(paintAt(150, 250));
    }

    @Test
    public void aPacketSurvivesPackagingAndTheListener() throws Exception {
        deliver("p_1", true);
        final LineSparkPacket sent = new LineSparkPacket();
        sent.state = LineSparkPacket.State.BeginSketch;
        sent.currentTurn = 2;
        sent.gameType = 1;
        sent.write_to_one = false;
        sent.isNew = false;
        Pixmap small = new Pixmap(3, 2, Pixmap.Format.RGBA8888);
        small.drawPixel(1, 1, Color.rgba8888(Color.RED));
        final byte[] one = IOUtils.getPixmapBytes(small), two = new byte[]{1, 2, 3};
        sent.image_p1 = one;
        sent.image_p2 = two;
        Game.run(new Runnable() {
            @Override
            public void run() {
                LineSpark.events.PackageGameData(sent);
            }
        });
        assertNull(sent.image_p1);
        assertEquals("p_2", match.turn);

        deliver("p_1", false);
        LineSparkPacket received = LineSpark.events.data;
        assertEquals(LineSparkPacket.State.BeginSketch, received.state);
        assertEquals(2, received.currentTurn);
        assertEquals(1, received.gameType);
        assertFalse(received.write_to_one || received.isNew);
        assertArrayEquals(one, received.image_p1);
        assertArrayEquals(two, received.image_p2);
        assertEquals(Color.rgba8888(Color.RED), IOUtils.setPixmap(received.image_p1).getPixel(1, 1));
    }

    @Test
    public void turnTransitions() throws Exception {
        LineSparkPacket packet = new LineSparkPacket();
        packet.state = LineSparkPacket.State.BeginSketch;
        packet.isNew = true;
        packet.currentTurn = 1;
        packet.write_to_one = true;
        FSM.setNextStateLogicVariables(packet);
        assertEquals(LineSparkPacket.State.FinishSketch, packet.state);
        assertEquals(2, packet.currentTurn);

        FSM.setNextStateLogicVariables(packet);
        assertEquals(LineSparkPacket.State.BeginSketch, packet.state);
        assertFalse(packet.isNew || packet.write_to_one);
        assertEquals(2, packet.currentTurn);

        FSM.setNextStateLogicVariables(packet);
        assertEquals(LineSparkPacket.State.DisplaySketch, packet.state);
        assertEquals(1, packet.currentTurn);

        FSM.setNextStateLogicVariables(packet);
        assertEquals(LineSparkPacket.State.FinishSketch, packet.state);

        packet.state = LineSparkPacket.State.TitleScreen;
        FSM.setNextStateLogicVariables(packet);
        assertEquals(LineSparkPacket.State.TitleScreen, packet.state);
    }

    @Test(timeout = 60000)
    public void onlySketchStatesWriteTheCanvasIntoTheirSlot() throws Exception {
        Pixmap canvas = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        LineSparkPacket packet = new LineSparkPacket();
        // Both slots start empty, so any length above zero afterwards comes from a write.
        packet.image_p1 = packet.image_p2 = new byte[0];
        packet.state = LineSparkPacket.State.DisplaySketch;
        FSM.setNextStateLogic(packet, canvas);
        assertEquals(0, packet.image_p1.length + packet.image_p2.length);

        packet.state = LineSparkPacket.State.FinishSketch;
        FSM.setNextStateLogic(packet, canvas);
        assertEquals(0, packet.image_p1.length);
        assertEquals(4, IOUtils.setPixmap(packet.image_p2).getWidth());

        packet.state = LineSparkPacket.State.BeginSketch;
        packet.write_to_one = true;
        FSM.setNextStateLogic(packet, canvas);
        assertEquals(4, IOUtils.setPixmap(packet.image_p1).getHeight());

        // Random pixels from a fixed seed barely compress, so this canvas-sized image can only fit
        // within 131072 bytes if it is stored at a smaller width.
        Pixmap noise = new Pixmap(Game.CANVAS_RIGHT - Game.CANVAS_LEFT, Game.CANVAS_BOTTOM - Game.CANVAS_TOP, Pixmap.Format.RGBA8888);
        Random random = new Random(1);
        for (int x = 0; x < noise.getWidth(); x++)
            for (int y = 0; y < noise.getHeight(); y++) noise.drawPixel(x, y, random.nextInt());
        FSM.setNextStateLogic(packet, noise);
        assertTrue("shrunk to fit", packet.image_p1.length <= 131072);
        assertTrue(IOUtils.setPixmap(packet.image_p1).getWidth() < noise.getWidth());
    }
}
