package com.solvetec.app.bfUtils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Stand-in for the maker's blurring renderer: a plain SpriteBatch that keeps the blur amount it is
 * told. The game blurs its canvas itself.
 */
public class BlurrableSpriteBatch extends SpriteBatch {

    private float blurAmount;

    public void setBlurAmount(float blurAmount) {
        this.blurAmount = blurAmount;
    }
}
