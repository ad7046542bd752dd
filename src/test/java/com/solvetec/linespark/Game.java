package com.solvetec.linespark;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ScreenUtils;
import com.solvetec.app.callbacks.PlatformInterfaceController;
import com.solvetec.app.services.TurnBasedMultiplayerService;
import com.solvetec.linespark.statics.ControlCoordinates;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the real LineSpark once for the whole test run, at noon, in one Lwjgl3Application, and
 * runs test code on its render thread. Input goes in through the game's input processor in screen
 * pixels (y down); what the game polls (touch, keys) comes from the fields below.
 */
public class Game {

    public static final int W = LineSpark.WIDTH, H = LineSpark.HEIGHT, NOON = 43200;
    public static final int CANVAS_LEFT = 30, CANVAS_RIGHT = 450, CANVAS_TOP = 150, CANVAS_BOTTOM = 650;

    /** Saves go to this home folder. */
    public static File home;
    public static final List<String> toasts = new ArrayList<String>(), headers = new ArrayList<String>();
    public static LineSpark game;

    static volatile boolean touched;
    static volatile int touchX, touchY;
    static final Set<Integer> keys = new HashSet<Integer>(), justPressed = new HashSet<Integer>();

    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        home = Files.createTempDirectory("linespark-home").toFile();
        System.setProperty("user.home", home.getPath());
        game = new LineSpark(NOON, new PlatformInterfaceController() {
            @Override
            public void onCreate() {
            }

            @Override
            public void SendToast(String message) {
                toasts.add(message);
            }

            @Override
            public void setInformation(String header, String information, boolean show) {
                headers.add(header);
            }
        });
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(W, H);
        config.disableAudio(true);
        config.setForegroundFPS(60);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                new Lwjgl3Application(game, config) {
                    @Override
                    public Lwjgl3Input createInput(Lwjgl3Window window) {
                        return new PolledInput(window);
                    }
                };
            }
        });
        thread.setDaemon(true);
        thread.start();
        while (Gdx.app == null || LineSpark.events == null) Thread.sleep(50);
        LineSpark.mTurnBasedMultiplayerService = new TurnBasedMultiplayerService();
        waitLoaded();
    }

    /** Starts the game afresh, the way the application does, and waits for its title screen. */
    public static void fresh() throws Exception {
        start();
        run(new Runnable() {
            @Override
            public void run() {
                game.create();
            }
        });
        waitLoaded();
    }

    /** Waits until the loading screen is gone. */
    public static void waitLoaded() throws Exception {
        for (int i = 0; i < 600 && isLoadingScreen(screen()); i++) Thread.sleep(50);
        frames(2);
    }

    public static boolean isLoadingScreen(Pixmap screen) {
        Color color = pixel(screen, W / 2, H / 3);
        return Math.abs(color.r - 0.1f) < 0.02f && Math.abs(color.b - 0.15f) < 0.02f;
    }

    public static <T> T call(final Callable<T> task) throws Exception {
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = task.call();
                } catch (Exception e) {
                    failure[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("render thread did not answer");
        if (failure[0] != null) throw failure[0];
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    public static void run(final Runnable task) throws Exception {
        call(new Callable<Object>() {
            @Override
            public Object call() {
                task.run();
                return null;
            }
        });
    }

    public static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) run(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static InputMultiplexer input() {
        return (InputMultiplexer) Gdx.input.getInputProcessor();
    }

    public static Stage stage() {
        return (Stage) input().getProcessors().first();
    }

    public static String label() throws Exception {
        return call(new Callable<String>() {
            @Override
            public String call() {
                for (Actor actor : stage().getActors())
                    if (actor instanceof Label) return ((Label) actor).getText().toString();
                return null;
            }
        });
    }

    /** A touch by one pointer: down at the first point, dragged through the others, then up. */
    public static void stroke(final int pointer, final int... xy) throws Exception {
        run(new Runnable() {
            @Override
            public void run() {
                InputProcessor input = input();
                input.touchDown(xy[0], xy[1], pointer, 0);
                for (int i = 2; i < xy.length; i += 2) input.touchDragged(xy[i], xy[i + 1], pointer);
                input.touchUp(xy[xy.length - 2], xy[xy.length - 1], pointer, 0);
            }
        });
        frames(2);
    }

    /** A tap at the centre of one of the ControlCoordinates rectangles, on the 480x800 screen. */
    public static void tap(float[] control) throws Exception {
        tap(Math.round(control[0] * W), Math.round(H - control[1] * H));
    }

    public static void tap(int x, int y) throws Exception {
        stroke(0, x, y);
    }

    /** Holds a touch that the game polls for a few frames, as a finger resting on the screen. */
    public static void hold(int x, int y) throws Exception {
        touchX = x;
        touchY = y;
        touched = true;
        frames(3);
        touched = false;
        frames(1);
    }

    public static void key(final int keycode) throws Exception {
        run(new Runnable() {
            @Override
            public void run() {
                input().keyDown(keycode);
                input().keyUp(keycode);
            }
        });
    }

    /** What the player sees: one frame rendered and read back. */
    public static Pixmap screen() throws Exception {
        return call(new Callable<Pixmap>() {
            @Override
            public Pixmap call() {
                Gdx.app.getApplicationListener().render();
                return ScreenUtils.getFrameBufferPixmap(0, 0, W, H);
            }
        });
    }

    /** The colour at (x, y) in screen pixels, y down. */
    public static Color pixel(Pixmap screen, int x, int y) {
        return new Color(screen.getPixel(x, H - 1 - y));
    }

    /**
     * Pixels of the canvas that stand out from the sky behind them, whose colour only changes from
     * row to row.
     */
    public static int painted(Pixmap screen, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            Color sky = pixel(screen, CANVAS_LEFT + 1, y);
            for (int x = left; x < right; x++) {
                Color color = pixel(screen, x, y);
                if (Math.abs(color.r - sky.r) + Math.abs(color.g - sky.g) + Math.abs(color.b - sky.b) > 0.15f) count++;
            }
        }
        return count;
    }

    public static int painted() throws Exception {
        // the bottom rows are left out: a large pen ball reaches into them
        return painted(screen(), CANVAS_LEFT + 2, CANVAS_TOP + 2, CANVAS_RIGHT - 2, CANVAS_BOTTOM - 20);
    }

    /** Taps Save in the top right corner and reads back the PNG it wrote. */
    public static Pixmap save() throws Exception {
        return save(ControlCoordinates.submit_corner);
    }

    /** Taps the Save button at that control and reads back the PNG that this tap added. */
    public static Pixmap save(float[] control) throws Exception {
        File folder = new File(home, "Pictures/LineSpark");
        List<String> before = saved(folder);
        tap(control);
        List<String> added = saved(folder);
        added.removeAll(before);
        if (added.size() != 1) throw new AssertionError("Save added " + added.size() + " files");
        return new Pixmap(new FileHandle(new File(folder, added.get(0))));
    }

    private static List<String> saved(File folder) {
        String[] names = folder.list();
        return new ArrayList<String>(Arrays.asList(names == null ? new String[0] : names));
    }

    public static void justSketch() throws Exception {
        tap(ControlCoordinates.sketch);
    }

    static class PolledInput extends DefaultLwjgl3Input {
        PolledInput(Lwjgl3Window window) {
            super(window);
        }

        @Override
        public boolean isTouched() {
            return touched || super.isTouched();
        }

        @Override
        public int getX() {
            return touched ? touchX : super.getX();
        }

        @Override
        public int getY() {
            return touched ? touchY : super.getY();
        }

        @Override
        public boolean isKeyPressed(int key) {
            synchronized (keys) {
                if (keys.contains(key)) return true;
            }
            return super.isKeyPressed(key);
        }

        @Override
        public boolean isKeyJustPressed(int key) {
            synchronized (keys) {
                if (justPressed.contains(key)) return true;
            }
            return super.isKeyJustPressed(key);
        }
    }
}
