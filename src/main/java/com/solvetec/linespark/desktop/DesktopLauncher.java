/*
 * Opens a desktop window titled and sized from LineSpark's constants, with audio off, and runs one
 * of two listeners in it. The game is seeded with the current time of day in seconds, and its
 * platform callbacks print to standard output. The overlay listener owns its own SpriteBatch and
 * GSM stack and does nothing but clear, update and render that stack each frame.
 */
package com.solvetec.linespark.desktop;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.solvetec.app.callbacks.PlatformInterfaceController;
import com.solvetec.app.services.TurnBasedMultiplayerService;
import com.solvetec.linespark.LineSpark;
import com.solvetec.linespark.states.GSM;
import com.solvetec.linespark.states.debugState;

import java.time.LocalTime;

/**
 * Starts the game in a desktop window; with the argument "debug" it runs the measuring overlay
 * instead.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(LineSpark.TITLE);
        config.setWindowedMode(LineSpark.WIDTH, LineSpark.HEIGHT);
        config.disableAudio(true);
        // The length check keeps a run with no arguments from indexing past the array; only the
        // first argument counts, compared case-sensitively.
        boolean debug = args.length > 0 && args[0].equals("debug");
        new Lwjgl3Application(debug ? debugOverlay() : game(), config);
    }

    private static LineSpark game() {
        // A one-element array lets the anonymous controller reach the LineSpark it is passed to.
        // The array is filled only after the constructor returns, so onCreate must not be called
        // from inside that constructor, or game[0] would still be null.
        final LineSpark[] game = new LineSpark[1];
        game[0] = new LineSpark(LocalTime.now().toSecondOfDay(), new PlatformInterfaceController() {
            @Override
            public void onCreate() {
                game[0].injectTurnBasedMultiplayerListener(new TurnBasedMultiplayerService());
            }

            @Override
            public void SendToast(String message) {
                System.out.println(message);
            }

            @Override
            public void setInformation(String header, String information, boolean show) {
                // Prints in the form "header: information", whatever the show flag is.
                System.out.println(header + ": " + information);
            }
        });
        return game[0];
    }

    private static ApplicationListener debugOverlay() {
        return new ApplicationAdapter() {
            // Both fields stay null until create(), which libGDX runs before the first render().
            private GSM gsm;
            private SpriteBatch sb;

            @Override
            public void create() {
                sb = new SpriteBatch();
                gsm = new GSM();
                gsm.push(new debugState(gsm));
            }

            @Override
            public void render() {
                // Clearing first stops the last frame's pixels from staying under whatever the
                // stack draws.
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                gsm.update(Gdx.graphics.getDeltaTime());
                gsm.render(sb);
            }
        };
    }
}
