/*
 * A touch-driven measuring overlay: a crosshair, circle and resizable rectangle follow the touch
 * point, and eight text fields show its position and the rectangle's size, both in pixels and as
 * fractions of the screen. update limits input handling and text refresh to 0.2 s ticks, while
 * render draws every frame. Pressing L freezes the overlay in place.
 */
package com.solvetec.linespark.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class debugState extends State 
{
	ShapeRenderer sr;
	
	float rectWidth = 100;
	float rectHeight = 100;
	boolean locked = false;
	
	private Stage stage;
	private Skin skin;
	public Stage getStage()
	{
		return stage;
	}
	
	private TextField X;
	private TextField Y;
	
	private TextField XP;
	private TextField YP;
			
	private TextField W;
	private TextField H;
	private TextField WP;
	private TextField HP;
	
	private float CHANGE_LENGTH = .2f;
	private float change_time = 0;
	
	public debugState(GSM gsm)
	{
		super(gsm);
		
		sr = new ShapeRenderer();
		sr.setAutoShapeType(true);
		
		
		makeUI();
	}
	
	/**
	 * Lays out two rows of four fields, each 100 by 30, at x = 20 + loc*100 and y = 800 - row*50;
	 * for example YP, fourth in row one, sits at (320, 750), and loc goes back to 0 so row two
	 * starts again at x = 20, y = 700.
	 */
	private void makeUI()
	{
		stage = new Stage();
		
		skin = new Skin(Gdx.files.internal("graphics/uiskin.json"));
		int uiwidth = 100;
		int height = 30;
		int yoff = 50;
		
		int loc = 0;
		
		X = new TextField("",skin);
		// set position
		X.setPosition(20+(loc*uiwidth), 800-(1*yoff));
		X.setSize(uiwidth, height);
		stage.addActor(X);
		loc++;
		
		Y = new TextField("",skin);
		// set position
		Y.setPosition(20+(loc*uiwidth), 800-(1*yoff));
		Y.setSize(uiwidth, height);
		stage.addActor(Y);
		loc++;		
		
		XP = new TextField("",skin);
		// set position
		XP.setPosition(20+(loc*uiwidth), 800-(1*yoff));
		XP.setSize(uiwidth, height);
		stage.addActor(XP);
		loc++;
		
		YP = new TextField("",skin);
		// set position
		YP.setPosition(20+(loc*uiwidth), 800-(1*yoff));
		YP.setSize(uiwidth, height);
		stage.addActor(YP);
		loc = 0;
		
		W = new TextField("",skin);
		// set position
		W.setPosition(20+(loc*uiwidth), 800-(2*yoff));
		W.setSize(uiwidth, height);
		stage.addActor(W);
		loc++;
		
		H = new TextField("",skin);
		// set position
		H.setPosition(20+(loc*uiwidth), 800-(2*yoff));
		H.setSize(uiwidth, height);
		stage.addActor(H);
		loc++;
		
		WP = new TextField("",skin);
		// set position
		WP.setPosition(20+(loc*uiwidth), 800-(2*yoff));
		WP.setSize(uiwidth, height);
		stage.addActor(WP);
		loc++;
		
		HP = new TextField("",skin);
		// set position
		HP.setPosition(20+(loc*uiwidth), 800-(2*yoff));
		HP.setSize(uiwidth, height);
		stage.addActor(HP);
		
		
		
	}
	
	@Override
	public void update(float dt) 
	{
		change_time += dt;
		
		// toggles the lock on the crosshair and rectangle once a press. A key counts as just pressed
		// for one frame only, so this is read every frame, not only on the 0.2 s ticks below.
		if(Gdx.input.isKeyJustPressed(Input.Keys.L) )
		{
			locked = !locked;
		}
		
		// change_time adds up frame deltas, so at 60 fps about 13 frames pass before handleInput
		// and the text refresh run, then the timer starts again from 0.
		if(change_time > CHANGE_LENGTH)
		{
			handleInput();
			calculateShit();
			change_time = 0;
			
		}
		
	}
	
	/**
	 * The fractions divide by the current window size, so mouse.x of 240 on a 480-pixel-wide
	 * screen shows 0.5.
	 */
	private void calculateShit()
	{
		
		X.setText("x:"+mouse.x);
		Y.setText("y:"+mouse.y);
		XP.setText("y:"+mouse.x/Gdx.graphics.getWidth());
		YP.setText("y:"+mouse.y/Gdx.graphics.getHeight());
		W.setText("w:"+rectWidth);
		H.setText("h:"+rectHeight);
		WP.setText("WP:"+rectWidth/Gdx.graphics.getWidth());
		HP.setText("HP:"+rectHeight/Gdx.graphics.getHeight());
		
	}

	@Override
	public void render(SpriteBatch sb) 
	{
		sb.setProjectionMatrix(cam.combined);
	

		
		// begin is called without a shape type, which works because setAutoShapeType(true) in the
		// constructor lets set switch the type to Line here.
		sr.begin();
		sr.set(ShapeRenderer.ShapeType.Line);
		
		
		
		if(!locked)
		{
			sr.setColor(Color.YELLOW);

		}
		else
		{
			sr.setColor(Color.MAROON);
		}
		
		
		sr.line(mouse.x, 0, mouse.x, Gdx.graphics.getHeight());
		sr.line(0, mouse.y, Gdx.graphics.getWidth(), mouse.y);
		
		
		
		sr.circle(mouse.x, mouse.y, 10);
		sr.rect(mouse.x-rectWidth/2, mouse.y-rectHeight/2, rectWidth, rectHeight);
		sr.end();
		
		// The stage is acted and drawn after the shapes, so the fields appear on top of the
		// crosshair.
		stage.act();
		stage.draw();
		
		
	}

	@Override
	public void handleInput() {
		
        // Locking stops both point tracking and resizing; the unprojected point is what render and
        // calculateShit read.
        if(Gdx.input.isTouched() && !locked)
        {
        	mouse.x = Gdx.input.getX();
        	mouse.y = Gdx.input.getY();
        	cam.unproject(mouse);
        	

        }
        
        // Keys are polled only on the 0.2 s ticks, so holding one changes that side by 5 per tick,
        // about 25 per second.
        if(Gdx.input.isKeyPressed(Input.Keys.DPAD_UP) && !locked)
        {
        	rectHeight+=5;
        }
        if(Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN) && !locked)
        {
        	rectHeight-=5;
        }
        if(Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT) && !locked)
        {
        	rectWidth-=5;
        }
        if(Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT) && !locked)
        {
        	rectWidth+=5;

        }
        
    }

	@Override
	public void dispose() {
		// The skin holds the loaded UI resources, so all three objects are released here.
		sr.dispose();
		stage.dispose();
		skin.dispose();
	}

}
