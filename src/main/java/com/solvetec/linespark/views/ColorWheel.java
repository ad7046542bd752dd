/*
 * Drives a colour picker for drawing: a button that, when opened, grows into a hue/lightness
 * wheel, with an eraser icon, a colour sample circle and a brush-size slider easing into place.
 * The constructor lays everything out from screen fractions and fills the wheel pixmap.
 * generateTexture must then turn the pixmap into a texture, and setCanvas and setPainter must be
 * called before the slider or wheel is used. Each frame, update eases every element between its
 * closed (_i) and open (_f) rectangle, and render draws the result. Touches go to isTouched, which
 * either picks a colour from the touch's angle and radius and pushes it to the canvas and optional
 * listener, or closes the wheel.
 */
package com.solvetec.linespark.views;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.solvetec.linespark.LineSpark;
import com.solvetec.linespark.paintUtils.DrawablePixMap;
import com.solvetec.linespark.statics.ControlCoordinates;
import com.solvetec.linespark.statics.LayoutCoordinates;
import com.solvetec.linespark.utils.ColorUtils;
import com.solvetec.linespark.utils.GradientGenerator;

public class ColorWheel implements Disposable {
    private static final String Tag = ColorWheel.class.getName();
    private static final boolean d_layout = true;

    // coordinate arrays indices //
    private static final int x = 0;
    /**
     * x (0), y (1), w (2) and h (3) index every four-float coordinate array below. In most arrays
     * x and y are the lower-left corner, but the coord_solid arrays hold a circle centre.
     */
    private static final int y = 1;
    private static final int w = 2;
    private static final int h = 3;

    // reference to objects //
    private DrawablePixMap canvas;
    private PaintKnob painter;
    /**
     * indicator marks the last touch point while the wheel is open; eraser is drawn growing out of
     * the closed button.
     */
    TextureRegion indicator;
    TextureRegion eraser;

    // color wheel //
    private Pixmap colorCanvas;
    private Texture colorCanvasTexture;
    /**
     * _i holds the closed rectangle, _f the open one, and the unsuffixed array the rectangle
     * update interpolated for the current frame; the other coordinate groups follow the same
     * naming.
     */
    private float coord_colorWheel_i[] = new float[4];
    private float coord_colorWheel_f[] = new float[4];
    private float coord_colorWheel[] = new float[4];

    // touch area //
    private float coord_touchArea[] = new float[4];

    // eraser //
    private float coord_eraser_f[] = new float[4];
    private float coord_eraser[] = new float[4];

    // button //
    private float coord_color_button_i[] = new float[4]; // initial coordinates of button
    private float coord_color_button_f[] = new float[4]; // final coordinates of button

    // brush size slider //
    private float coord_slider_i[] = new float[4]; // slider initial coordinates
    private float coord_slider_f[] = new float[4]; // and final

    // transition //
    private static final float MAX_COLOR_TRANSITION_TIME = 0.3f; // time for the color button to change to wheel
    /**
     * Kept within 0..MAX_COLOR_TRANSITION_TIME by update; it rises while opening and falls while
     * closing.
     */
    private float color_button_timer = 0; // keeps track of the transition time
    private boolean isColorTransitioning = false; // true if transition is taking place
    private float transitionProgress = 0; // progress of the transition, from 0 to 1

    /**
     * Centred in coord_touchArea with a radius of half its width; the height is ignored, and the
     * circle is independent of the wheel image size.
     */
    private Circle touchArea; // touchArea is used to get the touch points
    private ImageButton b_color; // button that opens the color wheel
    private float touchAngle; // contains the angle of touch on color wheel
    private float touchRadius; // contains the radius of touch on color wheel
    private int[] touchColor = new int[3]; // used to convert HSL to RGB with ColorUtils
    private Color col = new Color();
    private float touchLightness;
    /**
     * Bounds of the lightness ring, measured from the open wheel's centre; set in layout.
     */
    float innerRadius;
    float outerRadius;

    /**
     * Only x and y are used, since the indicator is drawn at its region's own size.
     */
    private float[] coord_indicator = new float[4]; // used to position indicator
    private float[] coord_solid_i = new float[4]; // used for rendering a color sample
    private float[] coord_solid_f = new float[4];
    private float[] coord_solid = new float[4];

    boolean isEraser = false; // true when the selected color is fully transparent
    Slider brushSizeSlider;
    private float alphaValue = 1.0f;
    Stage stage;
    TextureAtlas atlas;

    ShapeRenderer sr;

    private IColorWheelListener listener;

    /**
     * Needs LineSpark.res and the screen sizes ready. layout runs first because the pixmap size
     * comes from the open wheel rectangle, rounded to whole pixels. The button and slider are
     * created here but reach the stage only through addToStage.
     */
    public ColorWheel(Stage stage, Skin skin, ShapeRenderer sr) {
        this.stage = stage;

        atlas = LineSpark.res.getAtlas(LineSpark.GRAPHICS);
        indicator = atlas.findRegion(ControlCoordinates.Indicator);
        eraser = atlas.findRegion(ControlCoordinates.Eraser);

        this.sr = sr;

        layout();

        colorCanvas = new Pixmap(MathUtils.round(coord_colorWheel_f[w]),
                MathUtils.round(coord_colorWheel_f[h]), Pixmap.Format.RGBA8888);

        // Only the pixmap is filled here; the texture comes later from generateTexture, so render
        // skips the wheel until then.
        GradientGenerator.CircleGenerator(colorCanvas);

        b_color = new ImageButton(skin, "colorButton");
        b_color.setPosition(coord_color_button_i[x], coord_color_button_i[y]);
        b_color.setSize(coord_color_button_i[w], coord_color_button_i[h]);
        touchArea = new Circle(coord_touchArea[x] + coord_touchArea[w] / 2,
                coord_touchArea[y] + coord_touchArea[h] / 2, coord_touchArea[w] / 2);


        // slider //
        brushSizeSlider = new Slider(1, 50, 1, false, skin);
        // The slider runs from 1 to 50 in steps of 1 and starts at 1. Its value is the brush size.
        brushSizeSlider.setValue(1);
        brushSizeSlider.setPosition(coord_slider_i[x], coord_slider_i[y]);
        brushSizeSlider.setSize(coord_slider_f[w], coord_slider_f[h]);
        brushSizeSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Fires on every value change, so canvas and painter must already be set. The
                // float value is truncated to an int brush size.
                canvas.setBrushSize((int)(brushSizeSlider.getValue()));
                painter.setBrushSize((int)(brushSizeSlider.getValue()));
            }
        });

        // Starting colour, so the sample circle shows black before any pick.
        col.set(Color.BLACK);
    }

    /**
     * Builds the GPU texture from the filled pixmap; dispose frees both.
     */
    public void generateTexture() {
        this.colorCanvasTexture = new Texture(colorCanvas, Pixmap.Format.RGBA8888, false);
    }

    /**
     * Attaches to the colour button only; touches on the open wheel go through isTouched instead.
     */
    public void addListener(ClickListener listener) {
        b_color.addListener(listener);
    }

    /**
     * Opens the wheel: update then drives the timer up. The button stops taking touches until
     * isTouched closes the wheel on a touch outside it.
     */
    public void setTransition() {
        isColorTransitioning = true;
        b_color.setTouchable(Touchable.disabled);
    }

    /**
     * Adds only the button and slider; the wheel, eraser and sample circle are drawn by render,
     * not by the stage.
     */
    public void addToStage() {
        stage.addActor(b_color);
        stage.addActor(brushSizeSlider);
    }

    public void setWheelListener(IColorWheelListener listener) {
        this.listener = listener;
    }

    public void setCanvas(DrawablePixMap canvas) {
        this.canvas = canvas;
    }

    public void setPainter(PaintKnob painter) {
        this.painter = painter;
    }

    /**
     * Fills every _i and _f array from ControlCoordinates fractions of the screen size. Android
     * uses the device size; other platforms use LineSpark.WIDTH and HEIGHT. Most entries treat the
     * fraction as a centre and subtract half the size to get the corner. The coord_solid arrays
     * stay centres because ShapeRenderer.circle takes a centre.
     */
    private void layout() {
        if(Application.ApplicationType.Android == LineSpark.appType) {
            coord_color_button_i[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.color_wheel_i[w];
            coord_color_button_i[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.color_wheel_i[h];
            coord_color_button_i[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.color_wheel_i[x] - coord_color_button_i[w] / 2;
            coord_color_button_i[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.color_wheel_i[y] - coord_color_button_i[h] / 2;
            coord_color_button_f[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.color_wheel_f[w];
            coord_color_button_f[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.color_wheel_f[h];
            coord_color_button_f[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.color_wheel_f[x] - coord_color_button_f[w] / 2;
            coord_color_button_f[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.color_wheel_f[y] - coord_color_button_f[h] / 2;

            // solid color //
            coord_solid_i[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.color_wheel_i[w];
            coord_solid_i[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.color_wheel_i[h];
            coord_solid_i[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.color_wheel_i[x];
            coord_solid_i[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.color_wheel_i[y];

            // solid eraser //
            coord_solid_f[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.eraser_f[w];
            coord_solid_f[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.eraser_f[h];
            coord_solid_f[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.eraser_f[x];
            coord_solid_f[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.eraser_f[y];

            // On Android the wheel size comes from the canvas root fractions; elsewhere it is a
            // fixed 420 by 500.
            coord_colorWheel_f[w] = LineSpark.DEVICE_WIDTH * LayoutCoordinates.WIDTH_CANVAS_R_ROOT;
            coord_colorWheel_f[h] = LineSpark.DEVICE_HEIGHT * LayoutCoordinates.HEIGHT_CANVAS_R_ROOT;
            coord_colorWheel_f[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.color_wheel_f[x] - coord_colorWheel_f[w] / 2;
            coord_colorWheel_f[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.color_wheel_f[y] - coord_colorWheel_f[h] / 2;
            // Zero size makes the wheel grow out of the point at the closed button's centre.
            coord_colorWheel_i[w] = 0;
            coord_colorWheel_i[h] = 0;
            coord_colorWheel_i[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.color_wheel_i[x] - coord_colorWheel_i[w] / 2;
            coord_colorWheel_i[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.color_wheel_i[y] - coord_colorWheel_i[h] / 2;

            coord_eraser_f[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.eraser_f[w];
            coord_eraser_f[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.eraser_f[h];
            coord_eraser_f[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.eraser_f[x] - coord_eraser_f[w] / 2;
            coord_eraser_f[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.eraser_f[y] - coord_eraser_f[h] / 2;

            coord_touchArea[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.color_wheel_f[w];
            coord_touchArea[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.color_wheel_f[h];
            coord_touchArea[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.color_wheel_f[x] - coord_touchArea[w] / 2;
            coord_touchArea[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.color_wheel_f[y] - coord_touchArea[h] / 2;

            // slider layout //
            coord_slider_i[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.slider_i[w];
            coord_slider_i[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.slider_i[h];
            coord_slider_i[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.slider_i[x] - coord_slider_i[w] / 2;
            coord_slider_i[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.slider_i[y] - coord_slider_i[h] / 2;
            coord_slider_f[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.slider_f[w];
            coord_slider_f[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.slider_f[h];
            coord_slider_f[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.slider_f[x] - coord_slider_f[w] / 2;
            coord_slider_f[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.slider_f[y] - coord_slider_f[h] / 2;
        } else {
            coord_color_button_i[w] = LineSpark.WIDTH * ControlCoordinates.color_wheel_i[w];
            coord_color_button_i[h] = LineSpark.HEIGHT * ControlCoordinates.color_wheel_i[h];
            coord_color_button_i[x] = LineSpark.WIDTH * ControlCoordinates.color_wheel_i[x] - coord_color_button_i[w] / 2;
            coord_color_button_i[y] = LineSpark.HEIGHT * ControlCoordinates.color_wheel_i[y] - coord_color_button_i[h] / 2;
            coord_color_button_f[w] = LineSpark.WIDTH * ControlCoordinates.color_wheel_f[w];
            coord_color_button_f[h] = LineSpark.HEIGHT * ControlCoordinates.color_wheel_f[h];
            coord_color_button_f[x] = LineSpark.WIDTH * ControlCoordinates.color_wheel_f[x] - coord_color_button_f[w] / 2;
            coord_color_button_f[y] = LineSpark.HEIGHT * ControlCoordinates.color_wheel_f[y] - coord_color_button_f[h] / 2;

            // solid color //
            coord_solid_i[w] = LineSpark.WIDTH * ControlCoordinates.color_wheel_i[w];
            coord_solid_i[h] = LineSpark.HEIGHT * ControlCoordinates.color_wheel_i[h];
            coord_solid_i[x] = LineSpark.WIDTH * ControlCoordinates.color_wheel_i[x];
            coord_solid_i[y] = LineSpark.HEIGHT * ControlCoordinates.color_wheel_i[y];

            // solid eraser //
            coord_solid_f[w] = LineSpark.WIDTH * ControlCoordinates.eraser_f[w];
            coord_solid_f[h] = LineSpark.HEIGHT * ControlCoordinates.eraser_f[h];
            coord_solid_f[x] = LineSpark.WIDTH * ControlCoordinates.eraser_f[x];
            coord_solid_f[y] = LineSpark.HEIGHT * ControlCoordinates.eraser_f[y];

            coord_colorWheel_f[w] = 420;
            coord_colorWheel_f[h] = 500;
            coord_colorWheel_f[x] = LineSpark.WIDTH * ControlCoordinates.color_wheel_f[x] - coord_colorWheel_f[w] / 2;
            coord_colorWheel_f[y] = LineSpark.HEIGHT * ControlCoordinates.color_wheel_f[y] - coord_colorWheel_f[h] / 2;
            coord_colorWheel_i[w] = 0;
            coord_colorWheel_i[h] = 0;
            coord_colorWheel_i[x] = LineSpark.WIDTH * ControlCoordinates.color_wheel_i[x] - coord_colorWheel_i[w] / 2;
            coord_colorWheel_i[y] = LineSpark.HEIGHT * ControlCoordinates.color_wheel_i[y] - coord_colorWheel_i[h] / 2;

            coord_eraser_f[w] = LineSpark.WIDTH * ControlCoordinates.eraser_f[w];
            coord_eraser_f[h] = LineSpark.HEIGHT * ControlCoordinates.eraser_f[h];
            coord_eraser_f[x] = LineSpark.WIDTH * ControlCoordinates.eraser_f[x] - coord_eraser_f[w] / 2;
            coord_eraser_f[y] = LineSpark.HEIGHT * ControlCoordinates.eraser_f[y] - coord_eraser_f[h] / 2;

            coord_touchArea[w] = LineSpark.WIDTH * ControlCoordinates.color_wheel_f[w];
            coord_touchArea[h] = LineSpark.HEIGHT * ControlCoordinates.color_wheel_f[h];
            coord_touchArea[x] = LineSpark.WIDTH * ControlCoordinates.color_wheel_f[x] - coord_touchArea[w] / 2;
            coord_touchArea[y] = LineSpark.HEIGHT * ControlCoordinates.color_wheel_f[y] - coord_touchArea[h] / 2;

            // slider layout //
            coord_slider_i[w] = LineSpark.WIDTH * ControlCoordinates.slider_i[w];
            coord_slider_i[h] = LineSpark.HEIGHT * ControlCoordinates.slider_i[h];
            coord_slider_i[x] = LineSpark.WIDTH * ControlCoordinates.slider_i[x] - coord_slider_i[w] / 2;
            coord_slider_i[y] = LineSpark.HEIGHT * ControlCoordinates.slider_i[y] - coord_slider_i[h] / 2;
            coord_slider_f[w] = LineSpark.WIDTH * ControlCoordinates.slider_f[w];
            coord_slider_f[h] = LineSpark.HEIGHT * ControlCoordinates.slider_f[h];
            coord_slider_f[x] = LineSpark.WIDTH * ControlCoordinates.slider_f[x] - coord_slider_f[w] / 2;
            coord_slider_f[y] = LineSpark.HEIGHT * ControlCoordinates.slider_f[y] - coord_slider_f[h] / 2;
        }

        // Both bounds come from the wheel width: a width of 420 gives an inner radius of 35 and an
        // outer radius of 140.
        innerRadius = coord_colorWheel_f[w] / 12;
        outerRadius = coord_colorWheel_f[w] / 3;
    }

    /**
     * Runs every frame whether open or closed, so closing plays the same easing backwards.
     * Example: 0.15 s into opening, a dt of 0.1 gives 0.25 s, so progress is 0.25 / 0.3 ≈ 0.83.
     * Clamping stops elements exactly at their closed or open rectangles.
     */
    public void update(float dt) {
        if (isColorTransitioning) color_button_timer += dt;
        else color_button_timer -= dt;
        color_button_timer = MathUtils.clamp(color_button_timer, 0, MAX_COLOR_TRANSITION_TIME);
        transitionProgress = color_button_timer / MAX_COLOR_TRANSITION_TIME;

        // resizing button //
        b_color.setPosition(Interpolation.exp5Out.apply(coord_color_button_i[x], coord_color_button_f[x], transitionProgress),
                Interpolation.exp5Out.apply(coord_color_button_i[y], coord_color_button_f[y], transitionProgress));
        // Height eases to 0 rather than to the open height, so the button flattens away as the
        // wheel grows.
        b_color.setSize(Interpolation.exp5Out.apply(coord_color_button_i[w], coord_color_button_f[w], transitionProgress),
                Interpolation.exp5Out.apply(coord_color_button_i[h], 0, transitionProgress));

        // resizing eraser //
        coord_eraser[x] = Interpolation.exp5Out.apply(coord_color_button_i[x], coord_eraser_f[x], transitionProgress);
        coord_eraser[y] = Interpolation.exp5Out.apply(coord_color_button_i[y], coord_eraser_f[y], transitionProgress);
        coord_eraser[w] = Interpolation.exp5Out.apply(0, coord_eraser_f[w], transitionProgress);
        coord_eraser[h] = Interpolation.exp5Out.apply(0, coord_eraser_f[h], transitionProgress);

        // resizing solid color circle //
        coord_solid[x] = Interpolation.exp5Out.apply(coord_solid_i[x], coord_solid_f[x], transitionProgress);
        coord_solid[y] = Interpolation.exp5Out.apply(coord_solid_i[y], coord_solid_f[y], transitionProgress);
        coord_solid[w] = Interpolation.exp5Out.apply(0, coord_solid_f[w], transitionProgress);
        coord_solid[h] = Interpolation.exp5Out.apply(0, coord_solid_f[h], transitionProgress);

        // resizing color wheel //
        coord_colorWheel[x] = Interpolation.exp5Out.apply(coord_colorWheel_i[x], coord_colorWheel_f[x], transitionProgress);
        coord_colorWheel[y] = Interpolation.exp5Out.apply(coord_colorWheel_i[y], coord_colorWheel_f[y], transitionProgress);
        coord_colorWheel[w] = Interpolation.exp5Out.apply(coord_colorWheel_i[w], coord_colorWheel_f[w], transitionProgress);
        coord_colorWheel[h] = Interpolation.exp5Out.apply(coord_colorWheel_i[h], coord_colorWheel_f[h], transitionProgress);

        // displacing slider //
        brushSizeSlider.setPosition(Interpolation.exp5Out.apply(coord_slider_i[x], coord_slider_f[x], transitionProgress), coord_slider_f[y]);
    }

    /**
     * Must be called between sb.begin and sb.end. It ends the batch to draw the sample circle with
     * the ShapeRenderer, then begins it again and leaves it open for the caller. The ShapeRenderer
     * needs auto shape type enabled, because set switches type inside an active begin.
     */
    public void render(SpriteBatch sb) {
        sb.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        sr.begin();
        // The eraser colour is fully transparent, so it gets an outline. Alpha is forced to 1 so
        // the outline shows in col's rgb, which is black for the eraser.
        if (isEraser) sr.set(ShapeRenderer.ShapeType.Line);
        else sr.set(ShapeRenderer.ShapeType.Filled);
        sr.setColor(col.r, col.g, col.b, 1);
        sr.circle(coord_solid[x], coord_solid[y], coord_solid[w] / 2);
        sr.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
        sb.begin();
        // Null until generateTexture has run.
        if(colorCanvasTexture!=null)
            sb.draw(colorCanvasTexture, coord_colorWheel[x], coord_colorWheel[y],
                coord_colorWheel[w], coord_colorWheel[h]);
        sb.draw(eraser, coord_eraser[x], coord_eraser[y], coord_eraser[w], coord_eraser[h]);

        // Drawn only while open, at the position isTouched stored for the last wheel touch.
        if (isColorTransitioning) sb.draw(indicator, coord_indicator[x], coord_indicator[y]);
    }

    /**
     * Frees the pixmap and the texture built from it.
     */
    @Override
    public void dispose() {
        colorCanvas.dispose();
        colorCanvasTexture.dispose();
    }

    /**
     * Returns true when the open wheel consumes the touch, so the caller should not paint with it.
     * While closed, nothing is consumed. Dragging the slider keeps the wheel open. Any other touch
     * outside touchArea closes the wheel and returns false, so that same touch passes through.
     */
    public boolean isTouched(float x, float y) {
        if (isColorTransitioning) {
            if (brushSizeSlider.isDragging()) return true;
            if (touchArea.contains(x, y)) {
                // the parameters hide the index constants, so literal indices are used here
                coord_indicator[0] = x - indicator.getRegionWidth() / 2;
                coord_indicator[1] = y - indicator.getRegionHeight() / 2;
                findRGBValue(x, y);
                return true;
            } else {
                isColorTransitioning = false;
                b_color.setTouchable(Touchable.enabled);
            }
        }
        return false;
    }

    /**
     * Picks a colour at full saturation: hue from the touch angle and lightness from the distance
     * to the centre of coord_colorWheel_f. The open rectangle is used because touches only reach
     * here while the wheel is open.
     */
    private void findRGBValue(float x, float y) {
        // Arguments are (dx, dy), swapped against atan2(y, x), so the angle is measured from
        // straight up, turning toward +x.
        touchAngle = MathUtils.atan2(-coord_colorWheel_f[w] / 2
                + x - coord_colorWheel_f[0], -coord_colorWheel_f[h] / 2 + y - coord_colorWheel_f[1]);

        // getting the correct angle //
        if (touchAngle >= 0 && touchAngle <= MathUtils.PI / 2) touchAngle = 4.7123889803847f + touchAngle;
        else if (touchAngle >= MathUtils.PI / 2 && touchAngle <= MathUtils.PI)
            touchAngle -= MathUtils.PI / 2;
        else if (touchAngle <= 0 && touchAngle >= -MathUtils.PI / 2)
            touchAngle = MathUtils.PI + (MathUtils.PI / 2 + touchAngle);
        else if (touchAngle >= -MathUtils.PI && touchAngle <= MathUtils.PI / 2) touchAngle = 4.7123889803847f  + touchAngle;

        // The distance from the centre. Example: dx 30 and dy 40 give a radius of 50.
        touchRadius = Vector2.len(-coord_colorWheel_f[w] / 2 + x - coord_colorWheel_f[0],
                -coord_colorWheel_f[h] / 2 + y - coord_colorWheel_f[1]);
        // Linear across the ring: with inner 35 and outer 140, a radius of 87.5 gives 0.5. It is
        // negative inside the inner radius and above 1 past the outer radius, and is passed on
        // unchanged.
        touchLightness = (touchRadius - innerRadius) / (outerRadius - innerRadius);
        // Normalises the hue from 0..2π to 0..1 for hslToRgb.
        touchAngle /= MathUtils.PI2;
        // A touch inside the inner radius gives transparent black, which setUIColor marks as the
        // eraser.
        if (touchLightness < 0) {
            col.set(0, 0, 0, 0);
        } else {
            ColorUtils.hslToRgb(touchAngle, 1, touchLightness, touchColor);
            // Packs three channels, each expected in 0..255, into RGBA8888 with alpha 255.
            col.set(touchColor[0] << 24 | touchColor[1] << 16 | touchColor[2] << 8 | 0XFF);
        }
        setUIColor();
    }

    /**
     * The listener is optional and gets the same col object on every call, which later touches
     * change in place. canvas must already be set. isEraser follows alpha, so only the
     * inner-circle pick turns it on.
     */
    private void setUIColor() {
        if (listener != null) listener.ChangeColor(col);
        isEraser = col.a == 0;
        canvas.setDrawColor(col);
    }

}
