package com.solvetec.linespark.paintUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.solvetec.linespark.LineSpark;
import com.solvetec.linespark.utils.BlurUtils;

/**
 * The canvas the player paints on. It wraps a Pixmap that lies at (x, y) on the screen and takes
 * points in screen pixels, y down, as touches come in. Brush sizes are dot radii, like the pen
 * ball's.
 */
public class DrawablePixMap {

    private static final int MIN_SIZE = 1, MAX_SIZE = 50;
    private static final int BLUR_RADIUS = 2, BLUR_ITERATIONS = 2;

    /**
     * draw(x, y, w, h, blur) fades from the sharp canvas (0) to the half size blur (1) and on to
     * the quarter size blur (maxBlur).
     */
    public final float maxBlur = 2f;

    private Pixmap canvas, undoCanvas, halfCanvas, quarterCanvas;
    private Texture drawingTexture, halfTexture, quarterTexture;
    private int brushSize;
    private Color drawColor = new Color(Color.BLACK);
    private int x, top;
    private boolean dirty;
    private Vector2 dot = new Vector2();

    public DrawablePixMap(Pixmap canvas, int brushSize, int x, int y) {
        this.canvas = canvas;
        this.brushSize = brushSize;
        this.x = x;
        // the canvas's top edge in screen pixels, y down
        this.top = Gdx.graphics.getHeight() - y - canvas.getHeight();
        undoCanvas = newPixmap(canvas.getWidth(), canvas.getHeight());
        halfCanvas = newPixmap(canvas.getWidth() / 2, canvas.getHeight() / 2);
        quarterCanvas = newPixmap(canvas.getWidth() / 4, canvas.getHeight() / 4);
        drawingTexture = new Texture(canvas);
    }

    private static Pixmap newPixmap(int width, int height) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setBlending(Pixmap.Blending.None);
        return pixmap;
    }

    /**
     * One stroke segment, filled with dots half a brush size apart so a fast drag leaves no gaps.
     */
    public void drawLerped(Vector2 from, Vector2 to) {
        int steps = MathUtils.ceil(from.dst(to) / Math.max(1f, brushSize / 2f));
        int color = Color.rgba8888(drawColor);
        for (int i = 0; i <= steps; i++) {
            dot.set(from).lerp(to, steps == 0 ? 0 : i / (float) steps);
            draw(dot, color, brushSize);
        }
    }

    public void draw(Vector2 point, int color, int size) {
        canvas.setColor(color);
        canvas.fillCircle(MathUtils.round(point.x) - x, MathUtils.round(point.y) - top, size);
        dirty = true;
    }

    /**
     * A colour with alpha 0 is the eraser: the canvas does not blend, so it leaves transparent
     * pixels.
     */
    public void setDrawColor(Color color) {
        drawColor.set(color);
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void incrementDrawSize() {
        brushSize = Math.min(brushSize + 1, MAX_SIZE);
    }

    public void decrementDrawSize() {
        brushSize = Math.max(brushSize - 1, MIN_SIZE);
    }

    /**
     * Keeps the canvas as it is before a stroke, for undo().
     */
    public void save() {
        undoCanvas.drawPixmap(canvas, 0, 0);
    }

    public void undo() {
        canvas.drawPixmap(undoCanvas, 0, 0);
        dirty = true;
    }

    public void clear() {
        canvas.setColor(0, 0, 0, 0);
        canvas.fill();
        dirty = true;
    }

    /**
     * Draws a received image over the whole canvas, scaled to fit.
     */
    public void drawPixmap(Pixmap pixmap) {
        canvas.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, canvas.getWidth(), canvas.getHeight());
        dirty = true;
    }

    public Texture getDrawingTexture() {
        return drawingTexture;
    }

    /**
     * Called every frame: uploads the canvas once after it was drawn on.
     */
    public void update() {
        if (dirty) {
            drawingTexture.draw(canvas, 0, 0);
            dirty = false;
        }
    }

    /**
     * Rebuilds the blurred copies of the canvas at half and quarter size.
     */
    public void updateBlurTexture() {
        halfTexture = blurInto(halfCanvas, halfTexture, true);
        quarterTexture = blurInto(quarterCanvas, quarterTexture, false);
    }

    private Texture blurInto(Pixmap small, Texture texture, boolean isHalf) {
        small.drawPixmap(canvas, 0, 0, canvas.getWidth(), canvas.getHeight(), 0, 0, small.getWidth(), small.getHeight());
        Pixmap blurred = BlurUtils.blur(small, BLUR_RADIUS, BLUR_ITERATIONS, false, isHalf);
        if (texture == null) return new Texture(blurred);
        texture.draw(blurred, 0, 0);
        return texture;
    }

    /**
     * Draws the canvas in the rectangle through LineSpark.sb, which must have begun, blurred the
     * more the larger blur is (0..maxBlur).
     */
    public void draw(int x, int y, int w, int h, float blur) {
        SpriteBatch sb = LineSpark.sb;
        float t = blur < 1 ? blur : Math.min(blur - 1, 1);
        sb.setColor(1, 1, 1, 1 - t);
        sb.draw(blur < 1 ? drawingTexture : halfTexture, x, y, w, h);
        sb.setColor(1, 1, 1, t);
        sb.draw(blur < 1 ? halfTexture : quarterTexture, x, y, w, h);
        sb.setColor(Color.WHITE);
    }
}
