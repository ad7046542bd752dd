/*
 * Checks that, while the application type is Android, sketch and title actions send header and
 * toast messages to the host, recorded by Game in order. It then switches to Desktop and shows the
 * same steps add nothing. The app type is a static shared by all tests, so it is restored before
 * the desktop half runs.
 */
package com.solvetec.linespark;

import com.badlogic.gdx.Application;
import com.solvetec.linespark.statics.ControlCoordinates;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class HostMessagesTest {

    @Test
    public void onAndroidScreensAndSavesTellTheHostAndOnTheDesktopNothingIsSent() throws Exception {
        Game.fresh();
        Game.toasts.clear();
        Game.headers.clear();
        LineSpark.appType = Application.ApplicationType.Android;
        try {
            Game.justSketch();
            Game.tap(ControlCoordinates.submit_corner);
            Game.tap(ControlCoordinates.leave);
            Game.tap(ControlCoordinates.match);
        } finally {
            // Restored in finally so that a failing tap cannot leave later tests running as
            // Android.
            LineSpark.appType = Application.ApplicationType.Desktop;
        }
        assertEquals(Arrays.asList("Sketch", "Line Spark"), Game.headers);
        assertEquals(Arrays.asList("Saved to: Pictures/LineSpark/", "Coming Soon"), Game.toasts);

        Game.justSketch();
        Game.tap(ControlCoordinates.submit_corner);
        Game.tap(ControlCoordinates.leave);
        // The sizes are still 2, so the desktop run sent no header and no toast.
        assertEquals(2, Game.headers.size());
        assertEquals(2, Game.toasts.size());
    }
}
