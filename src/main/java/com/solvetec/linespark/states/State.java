package com.solvetec.linespark.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

/**
 * A screen on the GSM stack. cam looks at the whole screen with y up; mouse holds the last
 * unprojected touch.
 */
public abstract class State
{
	protected GSM gsm;
	protected OrthographicCamera cam;
	protected Vector3 mouse;

	protected State(GSM gsm)
	{
		this.gsm = gsm;
		cam = new OrthographicCamera();
		cam.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		mouse = new Vector3();
	}

	public abstract void update(float dt);
	public abstract void render(SpriteBatch sb);
	public abstract void handleInput();
	public abstract void dispose();
}
