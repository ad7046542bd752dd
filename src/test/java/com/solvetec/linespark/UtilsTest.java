/*
 * Checks the helper classes: a compression round trip, pixmap-to-bytes round trips at full size
 * and at two thirds, and the GSM state stack's call and dispose order. It also covers colour
 * conversions, gradient fills, and the sky background's colours at set times of day. Game is
 * started once for the class because the sky test draws through it.
 */
package com.solvetec.linespark;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ScreenUtils;
import com.solvetec.linespark.states.GSM;
import com.solvetec.linespark.states.State;
import com.solvetec.linespark.statics.ColorCoordinates;
import com.solvetec.linespark.utils.ColorUtils;
import com.solvetec.linespark.utils.CompressionUtils;
import com.solvetec.linespark.utils.GradientGenerator;
import com.solvetec.linespark.utils.IOUtils;
import com.solvetec.linespark.views.XYYGradientBackground;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class UtilsTest {

    @BeforeClass
    public static void game() throws Exception {
        // Started once for every test in the class rather than before each one.
        Game.start();
    }

    @Test
    public void compressedBytesDecodeToTheSame() {
        byte[] bytes = new byte[5000];
        // (i % 7) * i mixes repeats with varied values, e.g. i=10 gives 3*10=30, and the cast
        // keeps only the low byte.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i % 7 * i);
        assertArrayEquals(bytes, CompressionUtils.decode(CompressionUtils.encode(bytes)));
    }

    @Test
    public void pixmapsTravelAsBytesWholeOrAtTwoThirds() {
        Pixmap image = new Pixmap(300, 150, Pixmap.Format.RGBA8888);
        image.setColor(Color.BLUE);
        image.fillRectangle(150, 0, 150, 150);
        Pixmap back = IOUtils.setPixmap(IOUtils.getPixmapBytes(image));
        assertEquals(300, back.getWidth());
        assertEquals(Color.rgba8888(Color.BLUE), back.getPixel(299, 149));
        assertEquals(0, back.getPixel(10, 10));

        // The compressed form is scaled to two thirds: 300x150 becomes 200x100, and the blue right
        // half now starts at x=100. So (190, 90) is blue and (10, 10) stays transparent.
        Pixmap small = IOUtils.setPixmap(IOUtils.getCompressedImageBytes(image));
        assertEquals(200, small.getWidth());
        assertEquals(100, small.getHeight());
        assertEquals(Color.rgba8888(Color.BLUE), small.getPixel(190, 90));
        assertEquals(0, small.getPixel(10, 10));
    }

    /**
     * A state that logs each update, render and dispose by name into a shared list, so the test
     * can read back the order in which GSM called them.
     */
    static class Recorded extends State {
        final String name;
        final List<String> log;

        Recorded(GSM gsm, String name, List<String> log) {
            super(gsm);
            this.name = name;
            this.log = log;
        }

        @Override
        public void update(float dt) {
            log.add("update " + name);
        }

        @Override
        public void render(SpriteBatch sb) {
            log.add("render " + name);
        }

        @Override
        public void handleInput() {
        }

        @Override
        public void dispose() {
            log.add("dispose " + name);
        }
    }

    @Test
    public void theStateStackDrawsBottomUpAndDisposesWhatLeaves() {
        List<String> log = new ArrayList<String>();
        GSM gsm = new GSM();
        State a = new Recorded(gsm, "a", log), b = new Recorded(gsm, "b", log);
        gsm.push(a);
        gsm.push(b);
        gsm.update(0);
        // A null batch is enough because Recorded never draws.
        gsm.render(null);
        gsm.set(new Recorded(gsm, "c", log));
        gsm.pop();
        assertEquals(Arrays.asList("update a", "update b", "render a", "render b", "dispose b", "dispose c"), log);
        assertSame(a, gsm.peek());
        assertSame(a, gsm.getBackground());
    }

    @Test
    public void colourConversions() {
        // 95.047, 100, 108.883 is the D65 white point in XYZ and maps to pure white; (0, 100, 0)
        // gives out-of-range channels that are clamped to 0 and 255.
        assertArrayEquals(new int[]{255, 255, 255}, ColorUtils.XYZtoRGB(95.047f, 100f, 108.883f));
        assertArrayEquals(new int[]{0, 0, 0}, ColorUtils.XYZtoRGB(0, 0, 0));
        assertArrayEquals("clamped", new int[]{0, 255, 0}, ColorUtils.XYZtoRGB(0f, 100f, 0f));
        // The D65 chromaticity with Y=100 gives back the white point: X = x*Y/y =
        // 0.3127*100/0.3290 ≈ 95.05, and Z = (1-x-y)*Y/y ≈ 108.9.
        Vector3 white = ColorUtils.xyY2XYZ(0.3127f, 0.3290f, 100f);
        assertEquals(95.05f, white.x, 0.1f);
        assertEquals(108.9f, white.z, 0.1f);
        int[] rgb = new int[3];
        // Hue 1/3 with saturation 1 and lightness 0.25 gives green at half strength: 0.5*255 =
        // 127.5, rounded to 128.
        ColorUtils.hslToRgb(1 / 3f, 1, 0.25f, rgb);
        assertArrayEquals(new int[]{0, 128, 0}, rgb);
        // Lightness 1.1 lies outside 0..1 and must still come out as white.
        ColorUtils.hslToRgb(0.5f, 1, 1.1f, rgb);
        assertArrayEquals("past white stays white", new int[]{255, 255, 255}, rgb);
    }

    @Test
    public void gradientsFillEveryPixelOfAWidePixmap() {
        int[] red = {255, 0, 0}, blue = {0, 0, 255};
        // Kinds 0, 1 and 2 call the default vertical gradient, a red-to-blue vertical one and the
        // four-colour double gradient. Each pixel's alpha byte must be 255, so no column or row of
        // this wider-than-tall pixmap is left unfilled.
        for (int kind = 0; kind < 3; kind++) {
            Pixmap wide = new Pixmap(32, 16, Pixmap.Format.RGBA8888);
            if (kind == 0) GradientGenerator.GetVerticalGradient(wide);
            else if (kind == 1) GradientGenerator.GetVerticalGradient(wide, red, blue, true);
            else GradientGenerator.GenerateDoubleGradient(wide, red, blue, blue, red, true);
            for (int x = 0; x < 32; x++)
                for (int y = 0; y < 16; y++) assertEquals(kind + " at " + x + "," + y, 0xFF, wide.getPixel(x, y) & 0xFF);
            wide.dispose();
        }
        Pixmap sky = new Pixmap(4, 10, Pixmap.Format.RGBA8888);
        // With the flag false, the last row, row 9, must be exactly blue: 0x0000FFFF, with alpha
        // in the low byte.
        GradientGenerator.GetVerticalGradient(sky, red, blue, false);
        assertEquals("bottom colour on the last row", 0x0000FFFF, sky.getPixel(0, 9));
    }

    /** The sky's top and bottom colours as drawn, at the given second of the day and a second later. */
    private static int[][] skyAt(final int seconds) throws Exception {
        return Game.call(new Callable<int[][]>() {
            @Override
            public int[][] call() {
                // Made one second before the given time, and each of the two rounds advances 1.5 s
                // before drawing, so the samples fall 0.5 s and 2 s after that time.
                XYYGradientBackground sky = new XYYGradientBackground(seconds - 1);
                int[][] colours = new int[4][];
                SpriteBatch batch = new SpriteBatch();
                // A projection in window pixels, so the background is drawn across the whole
                // framebuffer.
                batch.getProjectionMatrix().setToOrtho2D(0, 0, Game.W, Game.H);
                for (int i = 0; i < 4; i += 2) {
                    sky.update(1.5f);
                    batch.begin();
                    sky.render(batch);
                    batch.end();
                    Pixmap screen = ScreenUtils.getFrameBufferPixmap(0, 0, Game.W, Game.H);
                    colours[i] = rgb(Game.pixel(screen, 240, 3));
                    colours[i + 1] = rgb(Game.pixel(screen, 240, Game.H - 2));
                }
                sky.dispose();
                batch.dispose();
                return colours;
            }
        });
    }

    private static int[] rgb(Color color) {
        // Turns 0..1 float channels back into 0..255 ints, rounded to the nearest.
        return new int[]{Math.round(color.r * 255), Math.round(color.g * 255), Math.round(color.b * 255)};
    }

    private static void assertNear(int[] expected, int[] actual) {
        // Lets each channel differ by up to 3, room for rounding in conversion and drawing.
        for (int i = 0; i < 3; i++) assertEquals(Arrays.toString(actual), expected[i], actual[i], 3);
    }

    private static int[] endpoint(float[] xyY) {
        // Converts an xyY triple through XYZ into the RGB ints the sky is expected to show.
        Vector3 XYZ = ColorUtils.xyY2XYZ(xyY[0], xyY[1], xyY[2]);
        return ColorUtils.XYZtoRGB(XYZ.x, XYZ.y, XYZ.z);
    }

    @Test
    public void theSkyReachesEachSectionsEndColoursAndRunsOnAcrossMidnight() throws Exception {
        // 10800 s is 3 AM; roof and floor must match the 3 AM colours, and both samples must
        // agree.
        int[][] edge = skyAt(10800);
        assertNear(endpoint(ColorCoordinates.xyY_3AM_ROOF), edge[0]);
        assertNear(endpoint(ColorCoordinates.xyY_3AM_FLOOR), edge[1]);
        assertNear(edge[0], edge[2]);
        assertNear(edge[1], edge[3]);

        // 86400 s is a full day; the floor still matches the midnight colour 2 s past that length.
        int[][] midnight = skyAt(86400);
        assertNear(endpoint(ColorCoordinates.xyY_12AM_ROOF), midnight[0]);
        assertNear(endpoint(ColorCoordinates.xyY_12AM_FLOOR), midnight[1]);
        assertNear(midnight[1], midnight[3]);

        int[][] noon = skyAt(43200);
        assertNear(endpoint(ColorCoordinates.xyY_12PM_ROOF), noon[0]);
        assertNear(endpoint(ColorCoordinates.xyY_12PM_FLOOR), noon[1]);
    }
}
