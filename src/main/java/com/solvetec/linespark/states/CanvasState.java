/*
 * Runs the drawing screen. It lays out the canvas and controls, builds two shaders and a
 * transparent Pixmap canvas, and routes touches through an InputMultiplexer. A LineSparkPacket's
 * state decides which set of widgets setStateUI shows. progressGame asks FSM for the next packet
 * and, in the turn-based case, packages it and passes the turn to the multiplayer service. update
 * replays stored pixels onto the canvas on the title screen, slides widgets by
 * LineSpark.blurAmount and ticks the views, while render draws the background, the canvas, the
 * stage, then the painter and color wheel. The color wheel is built on a worker thread and wired
 * up on the render thread; until then isLoading keeps render to the background, and handleInput
 * catches the null wheel.
 */
package com.solvetec.linespark.states;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.solvetec.app.engine.Engine;
import com.solvetec.linespark.LineSpark;
import com.solvetec.linespark.data.LineSparkPacket;
import com.solvetec.linespark.paintUtils.ColorPixel;
import com.solvetec.linespark.paintUtils.DrawablePixMap;
import com.solvetec.linespark.processors.DrawingInput;
import com.solvetec.linespark.processors.PainterInput;
import com.solvetec.linespark.statics.ControlCoordinates;
import com.solvetec.linespark.statics.LayoutCoordinates;
import com.solvetec.linespark.statics.TextInformation;
import com.solvetec.linespark.utils.IOUtils;
import com.solvetec.linespark.views.ColorWheel;
import com.solvetec.linespark.views.PaintKnob;
import com.solvetec.linespark.views.XYYGradientBackground;

public class CanvasState extends State implements Disposable {

    /**
     * Tag passed to every Gdx.app.log call in this class.
     */
    private static final String Tag = "Canvas State";

    //for debugging:
    private static final boolean d_fsm = true;

    /**
     * Relative to external storage, because the save button resolves it with Gdx.files.external.
     */
    private static final String SAVE_PATH = "Pictures/LineSpark/";

    /**
     * Index positions into the four-float layout arrays below, which each hold x, y, width, height
     * in that order.
     */
    private static final int x = 0, y = 1, w = 2, h = 3;

    private ShapeRenderer sr;
    private ShaderProgram shader;
    /**
     * Static, so each new CanvasState replaces the shared program, and dispose frees it for every
     * holder.
     */
    public static ShaderProgram blurShader;

    private DrawingInput input;
    private ColorWheel colorWheel;

    /**
     * Wraps paintingCanvas and does the drawing, undo, clearing and blurred rendering on it.
     */
    private DrawablePixMap drawable;

    /**
     * Screen rectangle render uses to draw the unblurred canvas texture; layout sets it to the
     * same values as coord_drawing_input.
     */
    private float x_canvas, y_canvas, width_canvas, height_canvas;

    /**
     * Raw canvas pixels: the save button writes them as PNG and progressGame hands them to FSM.
     */
    private Pixmap paintingCanvas;

    private Label topLabel;
    private ImageButton b_Clear, b_undo;
    private TextButton b_match, b_sketch;
    private ImageButton submit, b_save, b_leave;

    /**
     * Each layout array is filled by layout() as [x, y, w, h], with x and y already shifted from
     * the control's centre to its lower-left corner.
     */
    private float[] coord_clear_button = new float[4];
    private float[] coord_undo_button = new float[4];


    private float[] coord_drawing_input = new float[4];
    private float[] coord_sketch_button = new float[4];
    private float[] coord_match_button = new float[4];
    private float[] coord_label_i = new float[4];
    private float[] coord_submit_button = new float[4];

    /**
     * Corner slots reused by different buttons depending on state: submit or save on the right,
     * leave on the left.
     */
    private float[] coord_top_right = new float[4];
    private float[] coord_top_second_right = new float[4];
    private float[] coord_top_left = new float[4];

    /**
     * Off-screen targets the title label and title buttons slide toward as LineSpark.blurAmount
     * goes from 0 to 1.
     */
    private float outside_top, outside_right, outside_left;

    PaintKnob painter;
    PainterInput paintInput;
    InputMultiplexer inputMultiplexer;

    private Stage stage;
    private Skin skin;
    XYYGradientBackground bg;

    /**
     * Seconds that must pass before update draws the next batch of replay pixels.
     */
    private static final float TITLE_UPDATE_FREQUENCY = 0.01f;
    private float titleUpdateTimer;
    /**
     * Index of the next pixel in pixels to replay; reset to 0 when a replay restarts.
     */
    private int titleUpdateCount = 0;
    private boolean isAnimating;
    private Vector2 drawVec = new Vector2();

    /**
     * Most pixels drawn per replay batch. A 1000-pixel drawing takes 59 batches, since 1000 / 17 =
     * 58.8 rounds up.
     */
    private static final int drawingRate = 17;

    /**
     * Replay data loaded once from a .spark JSON file and kept for later replays.
     */
    private ColorPixel[] pixels;

    /**
     * currentStatePacket is the state on screen; nextStatePacket is reused by the sketch and leave
     * buttons to request a new state.
     */
    private LineSparkPacket currentStatePacket, nextStatePacket;

    /**
     * Set by outOfStrokes; while true render skips the painter.
     */
    private boolean outofStrokes = false;

    /**
     * Replay pixels drawn between blur texture refreshes.
     */
    private static final int BLUR_TEXTURE_UPDATE_FREQUENCY = 1200;
    private int blurTextureUpdateTimer = 0;

    /**
     * Player ID in the "p_" + number form checked by isMyTurn; null in local play.
     */
    private String myID;

    /**
     * True until the color wheel finishes building on its worker thread.
     */
    private boolean isLoading = true;

    public CanvasState(GSM gsm) {
        super(gsm);

        // Shown here and hidden in the runnable that finishes the color wheel.
        Engine.getLoaderManager().showLoadingScreen();

        // Every screen starts at the title state, which setStateUI applies at the end of the
        // constructor.
        currentStatePacket = new LineSparkPacket();
        currentStatePacket.state = LineSparkPacket.State.TitleScreen;

        sr = new ShapeRenderer();
        sr.setAutoShapeType(true);

        bg = new XYYGradientBackground(LineSpark.t_seconds);

        // Must run before InitializeGameInterface, because the buttons read the coordinate arrays
        // when they are created.
        layout();


        InitializeGameInterface();

        // With pedantic off, setting a uniform the shader doesn't declare does not throw.
        ShaderProgram.pedantic = false;
        // The first shader string is the vertex source and the second the fragment source,
        // matching ShaderProgram's argument order.
        shader = new ShaderProgram(LineSpark.res.getShaders(LineSpark.SHADER_NAME)[0], LineSpark.res.getShaders(LineSpark.SHADER_NAME)[1]);

        System.out.println((shader.isCompiled() ? "Shader compiled" : shader.getLog()));
        // A failed compile ends the app instead of rendering with a broken program.
        if (!shader.isCompiled()) Gdx.app.exit();

        // Binds the sampler uniforms to texture units: u_texture to unit 0 and u_mask to unit 1.
        shader.begin();
        shader.setUniformi("u_texture", 0);
        shader.setUniformi("u_mask", 1);
        shader.end();

        ShaderProgram.pedantic = false;
        // Blend shader: it samples the same texture at two coordinate sets and mixes the colours
        // by lerp, so lerp 0 gives the first sample and 1 the second.
        blurShader = new ShaderProgram("attribute vec4 a_position;\n" +
                "attribute vec2 a_texCoord0;\n" +
                "attribute vec2 a_texCoord1;\n" +
                "uniform mat4 u_projTrans;\n " +
                "\n" +
                "varying vec2 vTexCoordA;\n" +
                "varying vec2 vTexCoordB;\n" +
                "void main() {\n" +
                "	vTexCoordA = a_texCoord0;\n" +
                "	vTexCoordB = a_texCoord1;\n" +
                "	gl_Position =  u_projTrans * a_position;\n" +
                "}"

                , "#ifdef GL_ES\n" +
                "precision mediump float;\n" +
                "#endif\n" +
                "varying vec2 vTexCoordA;\n" +
                "varying vec2 vTexCoordB;\n" +
                "uniform sampler2D u_texture;\n" +
                "uniform float lerp;\n" +
                "void main() {\n" +
                "	vec4 texColorA = texture2D(u_texture, vTexCoordA);\n" +
                "	vec4 texColorB = texture2D(u_texture, vTexCoordB);\n" +
                "	\n" +
                "	gl_FragColor = mix(texColorA, texColorB, lerp);\n" +
                "}");

        if (!blurShader.isCompiled()) {
            Gdx.app.log("ShaderLessons", "Could not compile shaders: " + blurShader.getLog());
            Gdx.app.exit();
        }

        // Starts with lerp 0 and the camera's projection so the program has defined uniforms
        // before first use.
        blurShader.begin();
        blurShader.setUniformf("lerp", 0);
        blurShader.setUniformMatrix("u_projTrans", cam.combined);
        blurShader.setUniformi("u_texture", 0);
        blurShader.end();


        // The canvas is sized from the rounded drawing rectangle (420 x 500 on the fixed layout)
        // and cleared to fully transparent.
        paintingCanvas = new Pixmap(MathUtils.round(coord_drawing_input[w]), MathUtils.round(coord_drawing_input[h]), Pixmap.Format.RGBA8888);
        paintingCanvas.setColor(0f, 0f, 0f, 0f);
        paintingCanvas.fill();
        // Blending is set per Pixmap. With None, drawing replaces destination pixels, including
        // alpha, instead of compositing over them.
        paintingCanvas.setBlending(Pixmap.Blending.None);

        // Built after setBlending so the drawable receives the pixmap already set to replace
        // pixels.
        drawable = new DrawablePixMap(paintingCanvas, 1,
                MathUtils.round(coord_drawing_input[x]),
                MathUtils.round(coord_drawing_input[y]));

        // DrawingInput gets this state, the drawable and the canvas rectangle.
        input = new DrawingInput(this, drawable, coord_drawing_input[x], coord_drawing_input[y], coord_drawing_input[w], coord_drawing_input[h]);
        // painter was created in InitializeGameInterface, so that call has to come first.
        paintInput = new PainterInput(painter, input);

        // InputMultiplexer offers each event to processors in order and stops at the first that
        // handles it, so stage buttons win over painter and canvas input.
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(paintInput);
        inputMultiplexer.addProcessor(input);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Gives the button handlers a packet to set the state on.
        if (nextStatePacket == null) {
            nextStatePacket = new LineSparkPacket();
        }

        // Applies the title-screen UI, which clears the canvas and starts the replay.
        setStateUI(currentStatePacket);
    }

    private void InitializeGameInterface() {
        // The stage shares the state's camera and LineSpark's sprite batch, stretched to the
        // current screen size.
        stage = new Stage(new ScalingViewport(Scaling.stretch, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), cam), LineSpark.sb);
        skin = new Skin(Gdx.files.internal("graphics/uiskin.json"));

        b_Clear = new ImageButton(skin, "clearButton");
        b_Clear.setPosition(coord_clear_button[x], coord_clear_button[y]);
        b_Clear.setSize(coord_clear_button[w], coord_clear_button[h]);
        // Clearing also refreshes the blur texture so the blurred view doesn't keep showing the
        // old drawing.
        b_Clear.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                drawable.clear();
                updateBlurTexture();
            }
        });

        b_undo = new ImageButton(skin, "undoButton");
        b_undo.setPosition(coord_undo_button[x], coord_undo_button[y]);
        b_undo.setSize(coord_undo_button[w], coord_undo_button[h]);
        // In BeginSketch, setStateUI re-runs showStartSketchUI, which clears the canvas and resets
        // the one-stroke limit and outofStrokes. That undoes the "Are you sure?" screen from
        // outOfStrokes. In other states it undoes the last stroke on the drawable.
        b_undo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentStatePacket.state == LineSparkPacket.State.BeginSketch) {
                    setStateUI(currentStatePacket);
                } else
                    drawable.undo();

                updateBlurTexture();
            }
        });
        b_sketch = new TextButton("Just Sketch", skin, "titleButtons");
        b_sketch.setPosition(coord_sketch_button[x], coord_sketch_button[y]);
        b_sketch.setSize(coord_sketch_button[w], coord_sketch_button[h]);
        // Switches to local sketching; outofStrokes is reset so the painter is drawn again.
        b_sketch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                nextStatePacket.state = LineSparkPacket.State.Single;
                outofStrokes = false;
                setStateUI(nextStatePacket);
            }
        });
        b_match = new TextButton("Find A Match", skin, "titleButtons");
        b_match.setPosition(coord_match_button[x], coord_match_button[y]);
        b_match.setSize(coord_match_button[w], coord_match_button[h]);
        // Refreshes the blur on the drawable directly rather than through updateBlurTexture.
        b_match.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LineSpark.ShowMatches();
                drawable.updateBlurTexture();
            }
        });

        // Created before the worker thread starts, because its runnable wires the wheel to the
        // painter.
        painter = new PaintKnob(sr);

        Gdx.app.log(Tag, "Creating new thread");

        // Builds the ColorWheel off the render thread, then uses postRunnable to do the texture
        // generation and wiring back on the render thread, where GL calls are allowed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                colorWheel = new ColorWheel(stage, skin, sr);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        Engine.getLoaderManager().hideLoadingScreen();
                        Gdx.app.log(Tag, "Color wheel done!");
                        // From here render draws the canvas, stage, painter and wheel.
                        isLoading = false;
                        bg.setCanvasVisibility(true);
                        colorWheel.generateTexture();
                        colorWheel.setWheelListener(painter.getWheelListener());
                        colorWheel.setCanvas(drawable);
                        colorWheel.setPainter(painter);
                        // Clicking the wheel starts a colour transition and leaves only the stage
                        // in the multiplexer. Painting and drawing input stay off until
                        // handleInput sees a touch outside the wheel and restores them.
                        colorWheel.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                colorWheel.setTransition();
                                painter.setColorTransition(true);
                                inputMultiplexer.clear();
                                inputMultiplexer.addProcessor(stage);
                                Gdx.input.setInputProcessor(inputMultiplexer);
                            }
                        });
                    }
                });
            }
        }).start();

        topLabel = new Label("LINE SPARK", skin);
        topLabel.setPosition(coord_label_i[x], coord_label_i[y]);
        topLabel.setSize(coord_label_i[w], coord_label_i[h]);
        topLabel.setAlignment(Align.center);
        topLabel.setFontScale(1.5f);
        stage.addActor(topLabel);

        submit = new ImageButton(skin, "submitButton");
        submit.setPosition(coord_submit_button[x], coord_submit_button[y]);
        submit.setSize(coord_submit_button[w], coord_submit_button[h]);
        // Submit is the single entry point to progressGame from the UI.
        submit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                progressGame();
            }
        });
        stage.addActor(submit);

        b_save = new ImageButton(skin, "saveButton");
        b_save.setPosition(coord_top_second_right[x], coord_top_second_right[y]);
        b_save.setSize(coord_top_second_right[w], coord_top_second_right[h]);
        // The nanoTime name gives successive saves different file names. The raw canvas pixels are
        // written, not the blurred or masked view.
        b_save.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                String filename = TimeUtils.nanoTime() + ".png";

                FileHandle file = Gdx.files.external(SAVE_PATH + filename);

                PixmapIO.writePNG(file, paintingCanvas);

                LineSpark.sendToastMessage("Saved to: " + SAVE_PATH);
            }
        });

        b_leave = new ImageButton(skin, "leaveButton");
        b_leave.setPosition(coord_top_left[x], coord_top_left[y]);
        b_leave.setSize(coord_top_left[w], coord_top_left[h]);
        // Reuses nextStatePacket so leaving goes back through setStateUI like any other state
        // change.
        b_leave.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                nextStatePacket.state = LineSparkPacket.State.TitleScreen;
                setStateUI(nextStatePacket);
            }
        });

    }

    /**
     * Positions come from fractional tables scaled by screen size. Each control's w and h are set
     * first because x and y subtract half of them to turn a centre into a corner. If WIDTH is 480
     * and a control's table gives x 0.5 and w 0.25, then w = 120 and x = 240 - 60 = 180.
     */
    private void layout() {
        // On Android the fractions scale by the device size, so the canvas rectangle scales too.
        if (LineSpark.appType == Application.ApplicationType.Android) {

            // scaling to device

            coord_drawing_input[x] = LineSpark.DEVICE_WIDTH * LayoutCoordinates.X_CANVAS_R_ROOT;
            coord_drawing_input[y] = LineSpark.DEVICE_HEIGHT * LayoutCoordinates.Y_CANVAS_R_ROOT;
            coord_drawing_input[w] = LineSpark.DEVICE_WIDTH * LayoutCoordinates.WIDTH_CANVAS_R_ROOT;
            coord_drawing_input[h] = LineSpark.DEVICE_HEIGHT * LayoutCoordinates.HEIGHT_CANVAS_R_ROOT;

            coord_clear_button[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.clear[w];
            coord_clear_button[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.clear[h];
            coord_clear_button[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.clear[x] - (coord_clear_button[w] / 2f);
            coord_clear_button[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.clear[y] - (coord_clear_button[h] / 2f);

            coord_undo_button[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.undo[w];
            coord_undo_button[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.undo[h];
            coord_undo_button[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.undo[x] - (coord_undo_button[w] / 2f);
            coord_undo_button[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.undo[y] - (coord_undo_button[h] / 2f);

            coord_match_button[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.match[w];
            coord_match_button[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.match[h];
            coord_match_button[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.match[x] - (coord_match_button[w] / 2f);
            coord_match_button[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.match[y] - (coord_match_button[h] / 2f);

            coord_sketch_button[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.sketch[w];
            coord_sketch_button[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.sketch[h];
            coord_sketch_button[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.sketch[x] - (coord_sketch_button[w] / 2f);
            coord_sketch_button[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.sketch[y] - (coord_sketch_button[h] / 2f);

            coord_label_i[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.label[w];
            coord_label_i[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.label[h];
            coord_label_i[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.label[x] - (coord_label_i[w] / 2f);
            coord_label_i[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.label[y] - (coord_label_i[y] / 2f);

            // The submit button's wheel-position slot comes from ControlCoordinates.color_wheel_i.
            coord_submit_button[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.color_wheel_i[w];
            coord_submit_button[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.color_wheel_i[h];
            coord_submit_button[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.color_wheel_i[x] - (coord_submit_button[w] / 2f);
            coord_submit_button[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.color_wheel_i[y] - (coord_submit_button[h] / 2f);

            coord_top_right[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.submit_corner[w];
            coord_top_right[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.submit_corner[h];
            coord_top_right[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.submit_corner[x] - (coord_top_right[w] / 2f);
            coord_top_right[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.submit_corner[y] - (coord_top_right[h] / 2f);

            coord_top_second_right[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.save[w];
            coord_top_second_right[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.save[h];
            coord_top_second_right[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.save[x] - (coord_top_second_right[w] / 2f);
            coord_top_second_right[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.save[y] - (coord_top_second_right[h] / 2f);

            coord_top_left[w] = LineSpark.DEVICE_WIDTH * ControlCoordinates.leave[w];
            coord_top_left[h] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.leave[h];
            coord_top_left[x] = LineSpark.DEVICE_WIDTH * ControlCoordinates.leave[x] - (coord_top_left[w] / 2f);
            coord_top_left[y] = LineSpark.DEVICE_HEIGHT * ControlCoordinates.leave[y] - (coord_top_left[h] / 2f);

            // The render rectangle repeats the drawing-input rectangle, so the texture is drawn
            // exactly where touches are mapped.
            x_canvas = LineSpark.DEVICE_WIDTH * LayoutCoordinates.X_CANVAS_R_ROOT;
            y_canvas = LineSpark.DEVICE_HEIGHT * LayoutCoordinates.Y_CANVAS_R_ROOT;
            width_canvas = LineSpark.DEVICE_WIDTH * LayoutCoordinates.WIDTH_CANVAS_R_ROOT;
            height_canvas = LineSpark.DEVICE_HEIGHT * LayoutCoordinates.HEIGHT_CANVAS_R_ROOT;

            // label_transition holds three fractions: index 0 is the vertical target for the
            // label, 1 the right target and 2 the left target.
            outside_top = LineSpark.DEVICE_HEIGHT * ControlCoordinates.label_transition[0];
            outside_right = LineSpark.DEVICE_WIDTH * ControlCoordinates.label_transition[1];
            outside_left = LineSpark.DEVICE_WIDTH * ControlCoordinates.label_transition[2];
        } else {
            // fixed 480x800 layout
            coord_drawing_input[x] = 30f;
            coord_drawing_input[y] = 150f;
            coord_drawing_input[w] = 420f;
            coord_drawing_input[h] = 500f;

            // Control positions still scale with LineSpark.WIDTH and HEIGHT; only the canvas
            // rectangle is fixed.
            coord_clear_button[w] = LineSpark.WIDTH * ControlCoordinates.clear[w];
            coord_clear_button[h] = LineSpark.HEIGHT * ControlCoordinates.clear[h];
            coord_clear_button[x] = LineSpark.WIDTH * ControlCoordinates.clear[x] - (coord_clear_button[w] / 2f);
            coord_clear_button[y] = LineSpark.HEIGHT * ControlCoordinates.clear[y] - (coord_clear_button[h] / 2f);

            coord_undo_button[w] = LineSpark.WIDTH * ControlCoordinates.undo[w];
            coord_undo_button[h] = LineSpark.HEIGHT * ControlCoordinates.undo[h];
            coord_undo_button[x] = LineSpark.WIDTH * ControlCoordinates.undo[x] - (coord_undo_button[w] / 2f);
            coord_undo_button[y] = LineSpark.HEIGHT * ControlCoordinates.undo[y] - (coord_undo_button[h] / 2f);

            coord_match_button[w] = LineSpark.WIDTH * ControlCoordinates.match[w];
            coord_match_button[h] = LineSpark.HEIGHT * ControlCoordinates.match[h];
            coord_match_button[x] = LineSpark.WIDTH * ControlCoordinates.match[x] - (coord_match_button[w] / 2f);
            coord_match_button[y] = LineSpark.HEIGHT * ControlCoordinates.match[y] - (coord_match_button[h] / 2f);

            coord_sketch_button[w] = LineSpark.WIDTH * ControlCoordinates.sketch[w];
            coord_sketch_button[h] = LineSpark.HEIGHT * ControlCoordinates.sketch[h];
            coord_sketch_button[x] = LineSpark.WIDTH * ControlCoordinates.sketch[x] - (coord_sketch_button[w] / 2f);
            coord_sketch_button[y] = LineSpark.HEIGHT * ControlCoordinates.sketch[y] - (coord_sketch_button[h] / 2f);

            coord_label_i[w] = LineSpark.WIDTH * ControlCoordinates.label[w];
            coord_label_i[h] = LineSpark.HEIGHT * ControlCoordinates.label[h];
            coord_label_i[x] = LineSpark.WIDTH * ControlCoordinates.label[x] - (coord_label_i[w] / 2f);
            coord_label_i[y] = LineSpark.HEIGHT * ControlCoordinates.label[y] - (coord_label_i[y] / 2f);

            coord_submit_button[w] = LineSpark.WIDTH * ControlCoordinates.color_wheel_i[w];
            coord_submit_button[h] = LineSpark.HEIGHT * ControlCoordinates.color_wheel_i[h];
            coord_submit_button[x] = LineSpark.WIDTH * ControlCoordinates.color_wheel_i[x] - (coord_submit_button[w] / 2f);
            coord_submit_button[y] = LineSpark.HEIGHT * ControlCoordinates.color_wheel_i[y] - (coord_submit_button[h] / 2f);

            coord_top_right[w] = LineSpark.WIDTH * ControlCoordinates.submit_corner[w];
            coord_top_right[h] = LineSpark.HEIGHT * ControlCoordinates.submit_corner[h];
            coord_top_right[x] = LineSpark.WIDTH * ControlCoordinates.submit_corner[x] - (coord_top_right[w] / 2f);
            coord_top_right[y] = LineSpark.HEIGHT * ControlCoordinates.submit_corner[y] - (coord_top_right[h] / 2f);

            coord_top_second_right[w] = LineSpark.WIDTH * ControlCoordinates.save[w];
            coord_top_second_right[h] = LineSpark.HEIGHT * ControlCoordinates.save[h];
            coord_top_second_right[x] = LineSpark.WIDTH * ControlCoordinates.save[x] - (coord_top_second_right[w] / 2f);
            coord_top_second_right[y] = LineSpark.HEIGHT * ControlCoordinates.save[y] - (coord_top_second_right[h] / 2f);

            coord_top_left[w] = LineSpark.WIDTH * ControlCoordinates.leave[w];
            coord_top_left[h] = LineSpark.HEIGHT * ControlCoordinates.leave[h];
            coord_top_left[x] = LineSpark.WIDTH * ControlCoordinates.leave[x] - (coord_top_left[w] / 2f);
            coord_top_left[y] = LineSpark.HEIGHT * ControlCoordinates.leave[y] - (coord_top_left[h] / 2f);

            x_canvas = 30f;
            y_canvas = 150f;
            width_canvas = 420f;
            height_canvas = 500f;

            //outside display
            outside_top = LineSpark.HEIGHT * ControlCoordinates.label_transition[0];
            outside_right = LineSpark.WIDTH * ControlCoordinates.label_transition[1];
            outside_left = LineSpark.WIDTH * ControlCoordinates.label_transition[2];
        }
    }

    @Override
    public void update(float dt) {

        // Title replay: every time more than TITLE_UPDATE_FREQUENCY seconds pass, it draws up to
        // drawingRate pixels and stops once all are drawn. The timer is reset to 0 rather than
        // reduced, so at about 60 fps, with dt near 0.0167, each frame draws one batch of 17
        // pixels.
        if (isAnimating) {
            titleUpdateTimer += dt;
            if (titleUpdateTimer > TITLE_UPDATE_FREQUENCY) {
                int pixelCounter = 0;
                while (titleUpdateCount < pixels.length && pixelCounter < drawingRate) {
                    drawVec.set(pixels[titleUpdateCount].getX(), pixels[titleUpdateCount].getY());
                    drawable.draw(drawVec, pixels[titleUpdateCount].getColor(), pixels[titleUpdateCount].getS());
                    ++titleUpdateCount;
                    ++pixelCounter;
                    ++blurTextureUpdateTimer;
                    // The blur refresh runs after 1201 pixels, since the counter must exceed 1200,
                    // or when the count reaches pixels.length - 1, so the blurred view keeps up
                    // with the replay.
                    if (blurTextureUpdateTimer > BLUR_TEXTURE_UPDATE_FREQUENCY || titleUpdateCount == pixels.length - 1) {
                        updateBlurTexture();
                        blurTextureUpdateTimer = 0;
                    }
                }
                titleUpdateTimer = 0;
            }
        }

        // exp5Out.apply(start, end, alpha) returns start at alpha 0 and end at alpha 1, so the
        // label sits in place when unblurred and is fully off-screen at blurAmount 1, easing out
        // in between.
        topLabel.setPosition(coord_label_i[x], Interpolation.exp5Out.apply(coord_label_i[y], outside_top, LineSpark.blurAmount));

        b_match.setPosition(Interpolation.exp5Out.apply(coord_match_button[x], outside_right, LineSpark.blurAmount), coord_match_button[y]);
        b_sketch.setPosition(Interpolation.exp5Out.apply(coord_sketch_button[x], outside_left, LineSpark.blurAmount), coord_sketch_button[y]);

        // Clear slides up to 300 units left as the painter's activation timer goes from 0 to 1.
        b_Clear.setPosition(Interpolation.exp5Out.apply(coord_clear_button[x], coord_clear_button[x] - 300f, painter.getActivation_timer()), coord_clear_button[y]);
        // colorWheel stays null until the worker thread has built it.
        if (colorWheel != null) {
            colorWheel.update(dt);
        }
        painter.update(dt);
        bg.update(dt);
        drawable.update();
        // Input is checked as part of update, after all views have advanced.
        handleInput();
    }

    @Override
    public void render(SpriteBatch sb) {

        Gdx.gl.glClearColor(1, .3f, .3f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        sb.setShader(null);

        bg.render(sb);

        // While loading, only the background is drawn.
        if (!isLoading) {
            // Below 0.01 blur, the canvas texture is drawn through the masked shader. Otherwise
            // the drawable renders itself with a blur strength of maxBlur times blurAmount.
            if (LineSpark.blurAmount < 0.01) {
                sb.setShader(shader);
                sb.draw(drawable.getDrawingTexture(), x_canvas, y_canvas, width_canvas, height_canvas);
            } else {
                sb.setShader(null);
                drawable.draw((int) coord_drawing_input[x], (int) coord_drawing_input[y], (int) coord_drawing_input[w], (int) coord_drawing_input[h], drawable.maxBlur * LineSpark.blurAmount);
            }

            sb.setShader(null);

            // The batch is ended before the stage draws and begun again after, so the stage can
            // run its own batch pass.
            sb.end();

            Gdx.gl.glDisable(GL20.GL_BLEND);

            stage.act();
            stage.draw();

            sb.begin();

            // The painter is drawn only for this player's turn in a drawing state (not title or
            // display), or in local Single mode. It is hidden once out of strokes.
            if ((currentStatePacket.state != LineSparkPacket.State.TitleScreen && currentStatePacket.state != LineSparkPacket.State.DisplaySketch && isMyTurn(currentStatePacket)) || (currentStatePacket.state == LineSparkPacket.State.Single)) {
                if (!outofStrokes)
                    painter.render(sb);
            }

            if (colorWheel != null) {
                colorWheel.render(sb);
            }

        }
        sb.end();
    }

    @Override
    public void handleInput() {

        try {
            // A touch outside the wheel ends the colour transition and restores all three
            // processors in their usual order. This reverses what the wheel's click listener does.
            if (Gdx.input.isTouched()) {

                mouse.x = Gdx.input.getX();
                mouse.y = Gdx.input.getY();
                cam.unproject(mouse);

                if (!colorWheel.isTouched(mouse.x, mouse.y)) {
                    painter.setColorTransition(false);
                    inputMultiplexer.clear();
                    inputMultiplexer.addProcessor(stage);
                    inputMultiplexer.addProcessor(paintInput);
                    inputMultiplexer.addProcessor(input);
                    Gdx.input.setInputProcessor(inputMultiplexer);
                }
            }
        } catch (NullPointerException e) {
            Gdx.app.log(Tag, "Still loading the wheel");
        }
    }

    @Override
    public void dispose() {

        paintingCanvas.dispose();
        // dispose frees the canvas Pixmap, color wheel (once built), background, shaders, shape
        // renderer, stage and skin.
        if (colorWheel != null) colorWheel.dispose();
        bg.dispose();
        shader.dispose();
        blurShader.dispose();
        sr.dispose();
        stage.dispose();
        skin.dispose();

    }

    /**
     * With pixels already loaded, the replay restarts from the first pixel. Otherwise a thread
     * reads drawing0.spark or drawing1.spark (MathUtils.random(1) returns 0 or 1) as a ColorPixel
     * array and hands it back on the render thread.
     */
    public void loadRandomAnimation() {

        if (pixels != null) {
            isAnimating = true;
            titleUpdateCount = 0;
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileHandle file = Gdx.files.internal("drawing" + MathUtils.random(1) + ".spark");
                    Json json = new Json();
                    final ColorPixel[] pixs = json.fromJson(ColorPixel[].class, file);

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            pixels = pixs;
                            // The replay starts only if the screen is still on the title state
                            // when loading finishes.
                            if (currentStatePacket.state == LineSparkPacket.State.TitleScreen) {
                                isAnimating = true;
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Leaves only undo, the label and submit, so the player either confirms with submit or reverts
     * with undo.
     */
    public void outOfStrokes() {
        stage.clear();
        stage.addActor(b_undo);
        stage.addActor(topLabel);
        stage.addActor(submit);
        topLabel.setText("Are you sure?");

        outofStrokes = true;
    }

    //communication between online games and local games
    public void progressGame() {
        // FSM gets the current packet and the canvas pixels and returns the packet for the next
        // state.
        currentStatePacket = FSM.setNextStateLogic(currentStatePacket, paintingCanvas);

        //turn based
        if (currentStatePacket.state == LineSparkPacket.State.BeginSketch) {
            // Prepares the packet's variables, packages the game data and passes the turn to the
            // player named "p_" plus the packet's current turn.
            FSM.setNextStateLogicVariables(currentStatePacket);
            LineSpark.events.PackageGameData(currentStatePacket);
            LineSpark.mTurnBasedMultiplayerService.onTakeTurn("p_" + currentStatePacket.currentTurn);
        }
        //address single button state
        else {
            // For local states, FSM's prepared packet becomes the one the sketch and leave buttons
            // will reuse.
            nextStatePacket = FSM.setNextStateLogicVariables(currentStatePacket);
        }

        // Redraws the UI for whatever state FSM chose.
        setStateUI(currentStatePacket);
    }

    public void setStateUI(LineSparkPacket incomingPacket) {

        Gdx.app.log(Tag, "Incoming State:" + incomingPacket.state
                + "my ID: " + myID + " turn" + incomingPacket.currentTurn);
        // Stored before any show method runs, because showFinishSketchUI and showDisplayState read
        // write_to_one and the images from currentStatePacket.
        currentStatePacket = incomingPacket;
        //if NOT my turn (local sketching is always this player's)
        if (incomingPacket.state != LineSparkPacket.State.TitleScreen && incomingPacket.state != LineSparkPacket.State.Single && !isMyTurn(incomingPacket)) {

            showNotYourTurn();

        } else {
            switch (incomingPacket.state) {
                case Single:
                    showSingleUI();
                    break;
                case BeginSketch:
                    showStartSketchUI();
                    break;
                case FinishSketch:
                    showFinishSketchUI();
                    break;
                case DisplaySketch:
                    showDisplayState();
                    break;
                case TitleScreen:
                    showTitleScreen();
                    break;
            }
        }
        // Every state change ends with a blur refresh, since most show methods clear or reload the
        // canvas.
        updateBlurTexture();
    }

    /**
     * One stroke only. Submit is moved to the wheel slot but not added to the stage here;
     * outOfStrokes adds it once the stroke is spent.
     */
    private void showStartSketchUI() {

        LineSpark.setInformation(TextInformation.START_SCREEN_TITLE, TextInformation.START_SCREEN_CONTENT, false);
        stage.clear();
        stage.addActor(b_Clear);
        stage.addActor(b_undo);
        stage.addActor(topLabel);
        topLabel.setText("Start the Sketch!");
        colorWheel.addToStage();
        drawable.clear();
        input.setMaxStrokeCount(1);
        submit.setPosition(coord_submit_button[x], coord_submit_button[y]);
        submit.setSize(coord_submit_button[w], coord_submit_button[h]);
        isAnimating = false;
        outofStrokes = false;

    }

    private void showFinishSketchUI() {
        LineSpark.setInformation(TextInformation.FINISH_SCREEN_TITLE, TextInformation.FINISH_SCREEN_CONTENT, false);

        isAnimating = false;
        outofStrokes = false;

        stage.clear();

        stage.addActor(b_Clear);
        stage.addActor(b_undo);
        stage.addActor(topLabel);

        stage.addActor(b_leave);
        b_save.setPosition(coord_top_second_right[x], coord_top_second_right[y]);
        b_save.setSize(coord_top_second_right[w], coord_top_second_right[h]);
        stage.addActor(b_save);

        // In this state submit takes the top-right corner and save moves to the slot beside it.
        submit.setPosition(coord_top_right[x], coord_top_right[y]);
        submit.setSize(coord_top_right[w], coord_top_right[h]);
        stage.addActor(submit);
        topLabel.setText("Finish the Sketch!");
        colorWheel.addToStage();
        drawable.clear();


        //Assign Pixmap to write too
        if (currentStatePacket.write_to_one) {
            Gdx.app.log(Tag, "is TURN ONE writing from image_p1");
            drawable.drawPixmap(IOUtils.setPixmap(currentStatePacket.image_p1));
        } else {
            Gdx.app.log(Tag, "is TURN two writing from image_p2");
            drawable.drawPixmap(IOUtils.setPixmap(currentStatePacket.image_p2));
        }

        // The stroke limit for this state is -1.
        input.setMaxStrokeCount(-1);

    }

    /**
     * The stroke limit for this state is 0, and no clear or undo buttons are added. The chosen
     * image is drawn onto the canvas without clearing it first.
     */
    private void showDisplayState() {
        Gdx.app.log(Tag, "Showing Final Sketch");

        LineSpark.setInformation(TextInformation.DISPLAY_SCREEN_TITLE, TextInformation.DISPLAY_SCREEN_CONTENT, false);

        stage.clear();
        stage.addActor(topLabel);
        submit.setPosition(coord_top_right[x], coord_top_right[y]);
        submit.setSize(coord_top_right[w], coord_top_right[h]);
        stage.addActor(submit);
        b_save.setPosition(coord_top_second_right[x], coord_top_second_right[y]);
        b_save.setSize(coord_top_second_right[w], coord_top_second_right[h]);
        stage.addActor(b_save);
        topLabel.setText("Player One Finished Sketching!");
        // a title replay still running from the waiting screen stops here
        isAnimating = false;

        //Fill with correct content
        if (currentStatePacket.write_to_one) {
            Gdx.app.log(Tag, "is TURN ONE writing from image_p2");
            drawable.drawPixmap(IOUtils.setPixmap(currentStatePacket.image_p2));
        } else {
            Gdx.app.log(Tag, "is TURN two writing from image_p1");
            drawable.drawPixmap(IOUtils.setPixmap(currentStatePacket.image_p1));
        }

        input.setMaxStrokeCount(0);
    }

    /**
     * No submit in this mode, so save takes the top-right corner and leave the top-left.
     */
    private void showSingleUI() {

        LineSpark.setInformation(TextInformation.SINGLE_SCREEN_TITLE, TextInformation.SINGLE_SCREEN_CONTENT, false);

        stage.clear();

        stage.addActor(b_Clear);
        stage.addActor(b_undo);
        stage.addActor(topLabel);

        b_save.setPosition(coord_top_right[x], coord_top_right[y]);
        b_save.setSize(coord_top_right[w], coord_top_right[h]);
        stage.addActor(b_save);
        stage.addActor(b_leave);

        topLabel.setText("Sketch");
        input.setMaxStrokeCount(-1);
        colorWheel.addToStage();
        drawable.clear();
        isAnimating = false;
        outofStrokes = false;
    }

    /**
     * Shows the match and sketch buttons, and the canvas is cleared before the replay draws onto
     * it.
     */
    private void showTitleScreen() {
        LineSpark.setInformation(TextInformation.TITLE_SCREEN_TITLE, TextInformation.TITLE_SCREEN_CONTENT, false);

        drawable.clear();

        stage.clear();

        stage.addActor(b_match);
        stage.addActor(b_sketch);
        stage.addActor(topLabel);

        topLabel.setText("Line Spark");

        input.setMaxStrokeCount(-1);

        loadRandomAnimation();
    }

    /**
     * Uses the same buttons and replay as the title screen. Because the state is not TitleScreen,
     * a first-time load started here does not begin the replay when it finishes.
     */
    private void showNotYourTurn() {
        Gdx.app.log(Tag, "showNotYourTurn()");
        LineSpark.setInformation(TextInformation.NOTTURN_SCREEN_TITLE, TextInformation.NOTTURN_SCREEN_CONTENT, false);
        topLabel.setText("Player A is currently Sketching.");
        stage.clear();
        stage.addActor(b_match);
        stage.addActor(b_sketch);
        stage.addActor(topLabel);

        drawable.clear();
        input.setMaxStrokeCount(-1);
        loadRandomAnimation();
    }

    public LineSparkPacket.State getGameState() {
        return currentStatePacket.state;
    }

    /**
     * Public so other components can ask for a refresh after changing the canvas.
     */
    public void updateBlurTexture() {
        drawable.updateBlurTexture();
    }

    public void setMyID(String myID) {
        this.myID = myID;
    }

    /**
     * Drops the first two characters of myID and compares the number with the packet's turn, so
     * "p_2" matches currentTurn 2. With no ID, as in local play, it is always this player's turn.
     */
    public boolean isMyTurn(LineSparkPacket packet) {
        if (myID != null) {
            return Integer.valueOf(myID.substring(2)) == packet.currentTurn;
        } else {
            return true;
        }
    }

}
