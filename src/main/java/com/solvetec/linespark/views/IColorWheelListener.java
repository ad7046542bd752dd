/*
 * Receives each colour picked on the wheel, from ColorWheel.setUIColor.
 */
package com.solvetec.linespark.views;

import com.badlogic.gdx.graphics.Color;

public interface IColorWheelListener {
    void ChangeColor(Color color);
}
