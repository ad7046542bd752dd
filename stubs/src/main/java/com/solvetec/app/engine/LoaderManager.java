package com.solvetec.app.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

/**
 * Stand-in for the maker's loading-screen manager: while shown, it covers the game with a dark
 * screen that says "Loading" with growing dots.
 */
public class LoaderManager {

    private boolean showing;
    private float time;
    private Texture blank;
    private BitmapFont font;
    private final Matrix4 projection = new Matrix4();

    public void showLoadingScreen() {
        showing = true;
    }

    public void hideLoadingScreen() {
        showing = false;
    }

    /**
     * Begins and ends the batch itself, over whatever the game drew.
     */
    public void render(SpriteBatch sb) {
        if (!showing) return;
        if (blank == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            blank = new Texture(pixmap);
            pixmap.dispose();
            font = new BitmapFont();
        }
        int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
        sb.setProjectionMatrix(projection.setToOrtho2D(0, 0, width, height));
        sb.setShader(null);
        sb.begin();
        sb.setColor(0.1f, 0.1f, 0.15f, 1);
        sb.draw(blank, 0, 0, width, height);
        sb.setColor(Color.WHITE);
        font.draw(sb, "Loading" + "...".substring(0, (int) (time * 2) % 4), width / 2f - 30, height / 2f);
        sb.end();
    }

    public void update(float dt) {
        time += dt;
    }
}
