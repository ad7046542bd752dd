/*
 * Manages an on-screen paint control: a draggable brush knob, two action buttons and a coloured
 * ball showing the current brush colour and size. layout() turns fractional layout values into
 * pixel rectangles and touch circles, and must run before update(), because update() moves the
 * touch circles that layout() creates. Each frame, update() advances two timers and eases the knob
 * and action-button rectangles, render() draws them, and touch handling goes through isTouched(),
 * move(), letGoKnob() and letGoAction(). The knob becomes active only when it is released with its
 * centre inside the limit box, and that flag drives the grow and return animations and whether
 * action taps count as drawing.
 */
package com.solvetec.linespark.views;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.solvetec.linespark.LineSpark;
import com.solvetec.linespark.statics.ControlCoordinates;
import com.solvetec.linespark.statics.LayoutCoordinates;

/**
 * Rectangles here are float[4] arrays of {x, y, width, height}; for the drawing and action arrays,
 * x and y are the lower-left corner, obtained by subtracting half the size from the scaled centre.
 */
public class PaintKnob extends ControlCoordinates {

	
	private static final String Tag = "PaintKnob"; /*<Class name for debugging */
	
	private static final boolean d_letGo = false; /*<used for debugging */
	private static final boolean d_isTouched = false; /*<used for debugging */
	
	/**
	 * Region names looked up in the graphics texture atlas by the constructor.
	 */
	private static final String ACTION = "splat"; /*<Action button */
	private static final String BRUSH = "color2"; /*<Brush button */
	
	/* Button Images*/
	private TextureRegion brushButton;
	private TextureRegion actionButton;
	private TextureAtlas atlas;
	
	/* Coordinates for sprites using device coordinate system (like shapeRenderer) for stationary controls*/
	private float[] coord_solid_i = new float[4]; /* initial position of paint color*/
	private float[] coord_solid_f = new float[4]; /*final position of paint color*/
	private float[] coord_solid_a = new float[4]; /* animating position of paint color*/
	
	
	/* spritebatch coordinates that get converted to device coordinates*/
	private float[] coord_drawing_i = new float[4]; /*initial position of knob*/
	/**
	 * The knob rectangle in the sprite batch's space; on Android it uses the same scale as the
	 * _device arrays below.
	 */
	private float[] coord_drawing_f = new float[4]; /*final position of knob*/
	private float[] coord_drawing_a = new float[4]; /*animating position */
	/**
	 * Always scaled by DEVICE_WIDTH and DEVICE_HEIGHT, on every platform; the ball position and
	 * the knob touch circle are taken from these.
	 */
	private float[] coord_drawing_i_device = new float[4]; /*initial position of knob*/
	private float[] coord_drawing_f_device = new float[4]; /*final position of knob*/
	private float[] coord_drawing_a_device = new float[4]; /*animating position */
	/**
	 * Action rectangles whose size grows from zero to the initial size as the activation timer
	 * rises.
	 */
	private float[] coord_action_a_right = new float[4]; /* animation position of action target */
	private float[] coord_action_i_right = new float[4]; /* initial position of action target */
	private float[] coord_action_a_left = new float[4]; /* animation position of action target */
	private float[] coord_action_i_left = new float[4]; /* initial position of action target */
	private float[] coord_touchArea = new float[4]; /* touchArea of knob*/
	/**
	 * Snapshot of the knob rectangle, taken while it is held or when a colour transition starts;
	 * the return animation eases back from it.
	 */
	private float[] coord_let_go = new float[4]; /* position of knob when released */
	private float[] coord_let_go_device = new float[4]; /* position of knob when released, device coordinates */
	
	/**
	 * Bounds of the box the knob's centre must be strictly inside at release for isActive to be
	 * set; see checkActiveBorder().
	 */
	private float bottom_limit; /*lower activation point */
	private float upper_limit; /*upper activation point */
	private float left_limit; /*left activation point */
	private float right_limit; /*right activation point */
	private Circle brush_touchArea;
	private Circle action_touchArea_right;
	private Circle action_touchArea_left;
	
	/**
	 * Reused on every move() call, so callers share one array that the next move overwrites.
	 */
	private float[] pointerLocation = new float[2]; /*location of the knob while moving */
	
	private static final float MAX_COLOR_TRANSITION_TIME = 0.3f; /* in seconds */
	private float color_button_timer = 0;
	private boolean isColorTransitioning = false;
	private boolean endingTransition = false;
	
	/**
	 * Seconds for the grow and return animations; update() clamps activation_timer to 0 through
	 * this value.
	 */
	public static final float MAX_ACTIVATION_TIME = .3f; /* in seconds */
	private float activation_timer = 0;
	
	public boolean isActive() {
		return isActive;
	}

	/**
	 * Ranges from 0 to MAX_ACTIVATION_TIME, rising while active and falling otherwise; dividing by
	 * MAX_ACTIVATION_TIME gives the animation fraction.
	 */
	public float getActivation_timer() {
		return activation_timer;
	}

	
	private boolean isActive = false; /*active if dragged inside boarders */
	/**
	 * Replaced by reference, not copied, when the wheel listener reports a colour.
	 */
	private Color col = new Color(); /* the current color */
	/**
	 * In eraser mode the ball is drawn as an outline rather than filled.
	 */
	private boolean isEraser = false; /*is eraser if alpha == 0 */
	private boolean isDrawing = false; /*draw if inside activation radius */
	/**
	 * True from a touch on the knob until letGoKnob(); while true, update() keeps the let-go
	 * snapshot current.
	 */
	private boolean isHeld = false; /*used to check and handle movement */
	
	ShapeRenderer sr; /*used to draw the color ball */
	
	IColorWheelListener wheelListener;
	
	/**
	 * Ball radius before blur scaling; the step methods keep it between 1 and 50.
	 */
	private float brushSize = 10;
	private float ballSize = 10;
	
	
	/**
	 * Creates the listener on first call and returns that same instance afterwards.
	 */
	public IColorWheelListener getWheelListener(){
		if(wheelListener == null){
			wheelListener = new IColorWheelListener(){
				@Override
				public void ChangeColor(Color color) {
					// Stores the caller's Color object itself, so later changes to that object
					// show in the ball.
					col = color;
					// Only an alpha of exactly 0 switches to eraser mode; any other alpha draws
					// filled.
					isEraser = (col.a ==0);
				}
			};
		}
		return wheelListener;
	}
	
	/*
	 * Built for 480x800; on Android the coordinates are scaled by DEVICE_WIDTH & DEVICE_HEIGHT.
	 * These apply to the following:
	 * 1. The touch coordinates for knob, left action button, right action button
	 * 2. The limit points for dragging the knob
	 */
	public void layout() {
	
		// Worked example for the centring below: a pen x of 0.5 and width of 0.2 on a 480-wide
		// screen give width 96 and x = 240 - 48 = 192.
		if (LineSpark.appType == Application.ApplicationType.Android ) {
			
			coord_solid_i[2] = color_solid_i[2] * LineSpark.DEVICE_WIDTH;
			coord_solid_i[3] = color_solid_i[3] * LineSpark.DEVICE_HEIGHT;
			coord_solid_i[0] = color_solid_i[0] * LineSpark.DEVICE_WIDTH;
			coord_solid_i[1] = color_solid_i[1] * LineSpark.DEVICE_HEIGHT;
			
			coord_solid_f[2] = color_solid_f[2] * LineSpark.DEVICE_WIDTH;
			coord_solid_f[3] = color_solid_f[3] * LineSpark.DEVICE_HEIGHT;
			coord_solid_f[0] = color_solid_f[0] * LineSpark.DEVICE_WIDTH;
			coord_solid_f[1] = color_solid_f[1] * LineSpark.DEVICE_HEIGHT;
			
			coord_drawing_i[2] = pen_i[2] * LineSpark.DEVICE_WIDTH;
			coord_drawing_i[3] = pen_i[3] * LineSpark.DEVICE_HEIGHT;
			coord_drawing_i[0] = (pen_i[0] * LineSpark.DEVICE_WIDTH) - (coord_drawing_i[2]/2);
			coord_drawing_i[1] = (pen_i[1] * LineSpark.DEVICE_HEIGHT) - (coord_drawing_i[3]/2);
				
			coord_action_i_left[2] = clear[2] * LineSpark.DEVICE_WIDTH;
			coord_action_i_left[3] = clear[3] * LineSpark.DEVICE_HEIGHT;
			coord_action_i_left[0] = (clear[0] * LineSpark.DEVICE_WIDTH) - (coord_action_i_left[2]/2);
			coord_action_i_left[1] = (clear[1] * LineSpark.DEVICE_HEIGHT) - (coord_action_i_left[3]/2);
			
			coord_drawing_f[2] = pen_f[2] * LineSpark.DEVICE_WIDTH;
			coord_drawing_f[3] = pen_f[3] * LineSpark.DEVICE_HEIGHT;
			coord_drawing_f[0] = (pen_f[0] * LineSpark.DEVICE_WIDTH) - (coord_drawing_f[2]/2);
			coord_drawing_f[1] = (pen_f[1] * LineSpark.DEVICE_HEIGHT) - (coord_drawing_f[3]/2);
			
			coord_drawing_i_device[2] = pen_i[2] * LineSpark.DEVICE_WIDTH;
			coord_drawing_i_device[3] = pen_i[3] * LineSpark.DEVICE_HEIGHT;
			coord_drawing_i_device[0] = (pen_i[0] * LineSpark.DEVICE_WIDTH) - (coord_drawing_i_device[2]/2);
			coord_drawing_i_device[1] = (pen_i[1] * LineSpark.DEVICE_HEIGHT) - (coord_drawing_i_device[3]/2);
			
			coord_drawing_f_device[2] = pen_f[2] * LineSpark.DEVICE_WIDTH;
			coord_drawing_f_device[3] = pen_f[3] * LineSpark.DEVICE_HEIGHT;
			coord_drawing_f_device[0] = (pen_f[0] * LineSpark.DEVICE_WIDTH) - (coord_drawing_f_device[2]/2);
			coord_drawing_f_device[1] = (pen_f[1] * LineSpark.DEVICE_HEIGHT) - (coord_drawing_f_device[3]/2);
			
			coord_touchArea[2] = pen_i[2] * LineSpark.DEVICE_WIDTH;
			coord_touchArea[3] = pen_i[3] * LineSpark.DEVICE_HEIGHT;
			coord_touchArea[0] = (pen_i[0] * LineSpark.DEVICE_WIDTH) - (coord_touchArea[2]/2);
			coord_touchArea[1] = (pen_i[1] * LineSpark.DEVICE_HEIGHT) - (coord_touchArea[3]/2);
			
			// On Android the limits come from the canvas fractions in LayoutCoordinates, scaled to
			// device pixels.
			bottom_limit = LayoutCoordinates.Y_CANVAS_R_ROOT * LineSpark.DEVICE_HEIGHT; //150/800
			upper_limit = bottom_limit + (LayoutCoordinates.HEIGHT_CANVAS_R_ROOT * LineSpark.DEVICE_HEIGHT); //500/800
			left_limit = LayoutCoordinates.X_CANVAS_R_ROOT * LineSpark.DEVICE_WIDTH; //30/480
			right_limit = left_limit + (LayoutCoordinates.WIDTH_CANVAS_R_ROOT * LineSpark.DEVICE_WIDTH); //420/480
			
		}else{
			coord_solid_i[2] = color_solid_i[2] * LineSpark.WIDTH;
			coord_solid_i[3] = color_solid_i[3] * LineSpark.HEIGHT;
			coord_solid_i[0] = color_solid_i[0] * LineSpark.WIDTH;
			coord_solid_i[1] = color_solid_i[1] * LineSpark.HEIGHT;
			
			coord_solid_f[2] = color_solid_f[2] * LineSpark.WIDTH;
			coord_solid_f[3] = color_solid_f[3] * LineSpark.HEIGHT;
			coord_solid_f[0] = color_solid_f[0] * LineSpark.WIDTH;
			coord_solid_f[1] = color_solid_f[1] * LineSpark.HEIGHT;
			
			coord_drawing_i[2] = pen_i[2] * LineSpark.WIDTH;
			coord_drawing_i[3] = pen_i[3] * LineSpark.HEIGHT;
			coord_drawing_i[0] = (pen_i[0] * LineSpark.WIDTH) - (coord_drawing_i[2]/2);
			coord_drawing_i[1] = (pen_i[1] * LineSpark.HEIGHT) - (coord_drawing_i[3]/2);
			
			coord_drawing_f[2] = pen_f[2] * LineSpark.WIDTH;
			coord_drawing_f[3] = pen_f[3] * LineSpark.HEIGHT;
			coord_drawing_f[0] = (pen_f[0] * LineSpark.WIDTH) - (coord_drawing_f[2]/2);
			coord_drawing_f[1] = (pen_f[1] * LineSpark.HEIGHT) - (coord_drawing_f[3]/2);
			
			coord_action_i_left[2] = clear[2] * LineSpark.WIDTH;
			coord_action_i_left[3] = clear[3] * LineSpark.HEIGHT;
			coord_action_i_left[0] = (clear[0] * LineSpark.WIDTH) - (coord_action_i_left[2]/2);
			coord_action_i_left[1] = (clear[1] * LineSpark.HEIGHT) - (coord_action_i_left[3]/2);
			
				
			// Even off Android these arrays use device dimensions; update() later overwrites
			// coord_touchArea with these device values.
			coord_drawing_i_device[2] = pen_i[2] * LineSpark.DEVICE_WIDTH;
			coord_drawing_i_device[3] = pen_i[3] * LineSpark.DEVICE_HEIGHT;
			coord_drawing_i_device[0] = (pen_i[0] * LineSpark.DEVICE_WIDTH) - (coord_drawing_i_device[2]/2);
			coord_drawing_i_device[1] = (pen_i[1] * LineSpark.DEVICE_HEIGHT) - (coord_drawing_i_device[3]/2);
			
			coord_drawing_f_device[2] = pen_f[2] * LineSpark.DEVICE_WIDTH;
			coord_drawing_f_device[3] = pen_f[3] * LineSpark.DEVICE_HEIGHT;
			coord_drawing_f_device[0] = (pen_f[0] * LineSpark.DEVICE_WIDTH) - (coord_drawing_f_device[2]/2);
			coord_drawing_f_device[1] = (pen_f[1] * LineSpark.DEVICE_HEIGHT) - (coord_drawing_f_device[3]/2);
			
			coord_touchArea[2] = pen_i[2] * LineSpark.WIDTH;
			coord_touchArea[3] = pen_i[3] * LineSpark.HEIGHT;
			coord_touchArea[0] = (pen_i[0] * LineSpark.WIDTH) - (coord_touchArea[2]/2);
			coord_touchArea[1] = (pen_i[1] * LineSpark.HEIGHT) - (coord_touchArea[3]/2);
			
			// Off Android the limits are fixed pixels: y from 150 to 650 and x from 30 to 450.
			bottom_limit = 150;
			upper_limit = 150 + 500;
			left_limit = 30;
			right_limit = 30 + 420;
		}
		
		// Every animated copy restarts at its initial rectangle, so calling layout() again snaps
		// the control back to rest.
		coord_drawing_a[0] = coord_drawing_i[0];
		coord_drawing_a[1] = coord_drawing_i[1];
		coord_drawing_a[2] = coord_drawing_i[2];
		coord_drawing_a[3] = coord_drawing_i[3];
		
		coord_drawing_a_device[0] = coord_drawing_i_device[0];
		coord_drawing_a_device[1] = coord_drawing_i_device[1];
		coord_drawing_a_device[2] = coord_drawing_i_device[2];
		coord_drawing_a_device[3] = coord_drawing_i_device[3];
		
		
		coord_solid_a[0] = coord_solid_i[0];
		coord_solid_a[1] = coord_solid_i[1];
		coord_solid_a[2] = coord_solid_i[2];
		
		coord_action_a_right[0] = coord_drawing_i[0];
		coord_action_a_right[1] = coord_drawing_i[1];
		coord_action_a_right[2] = coord_drawing_i[2];
		coord_action_a_right[3] = coord_drawing_i[3];
		
		coord_action_a_left[0] = coord_action_i_left[0];
		coord_action_a_left[1] = coord_action_i_left[1];
		coord_action_a_left[2] = coord_action_i_left[2];
		coord_action_a_left[3] = coord_action_i_left[3];
		
		// The right action target takes the knob's initial rectangle for both its initial and
		// animated copies.
		coord_action_a_right[0] = coord_action_i_right[0] = coord_drawing_i[0];
		coord_action_a_right[1] = coord_action_i_right[1] = coord_drawing_i[1];
		coord_action_a_right[2] = coord_action_i_right[2] = coord_drawing_i[2];
		coord_action_a_right[3] = coord_action_i_right[3] = coord_drawing_i[3];
		
		// Each circle is centred on its rectangle with a radius of half the width; the action
		// circles keep these layout values, and only the brush circle is moved by update().
		brush_touchArea = new Circle(coord_touchArea[0] + (coord_touchArea[2]/2), coord_touchArea[1] + (coord_touchArea[3]/2), coord_touchArea[2]/2);
		action_touchArea_right = new Circle(coord_action_i_right[0] + (coord_action_i_right[2]/2), coord_action_i_right[1] + (coord_action_i_right[3]/2), coord_action_i_right[2]/2);
		action_touchArea_left = new Circle(coord_action_i_left[0] + (coord_action_i_left[2]/2), coord_action_i_left[1] + (coord_action_i_left[3]/2), coord_action_i_left[2]/2);
		
	} /*< end layout() */
	
	/**
	 * The atlas must already be loaded in LineSpark.res, because the regions are looked up here.
	 */
	public PaintKnob(ShapeRenderer sr) {
		atlas = LineSpark.res.getAtlas(LineSpark.GRAPHICS);
		brushButton = atlas.findRegion(BRUSH);
		actionButton = atlas.findRegion(ACTION);
		this.sr = sr;
		col.set(0, 0, 0, 1); //black
		layout();
	} /*< end PaintKnob() */
	
	/**
	 * Call once per frame, before render(), with dt in seconds.
	 */
	public void update(float dt) {
			
		// Each timer rises while its flag is set and falls otherwise, clamped so that easing
		// fractions stay within 0 to 1.
		if(isColorTransitioning){ color_button_timer += dt; }
		else{ color_button_timer -= dt; }
		color_button_timer = MathUtils.clamp(color_button_timer, 0, MAX_COLOR_TRANSITION_TIME);
		if( color_button_timer == 0 ){
			endingTransition = false;
		}
		
		if(isActive){ activation_timer += dt; }
		else{ activation_timer -= dt; }
		activation_timer = MathUtils.clamp(activation_timer, 0, MAX_ACTIVATION_TIME);

		// Moves the corners to the centres so the size change below scales around the centre: a
		// 96-wide knob at x 192 has centre 240; if it grows to 144, the corner becomes 240 - 72 =
		// 168 and the centre stays at 240.
		coord_drawing_a[0] +=  coord_drawing_a[2]/2;
		coord_drawing_a[1] += coord_drawing_a[3]/2;
		coord_drawing_a_device[0] +=  coord_drawing_a_device[2]/2;
		coord_drawing_a_device[1] += coord_drawing_a_device[3]/2;
			
			// Taken while the device rectangle holds its centre, so the ball is drawn at the
			// knob's centre.
			coord_solid_a[0] =coord_drawing_a_device[0];
			coord_solid_a[1] =coord_drawing_a_device[1];
			// Size eases from the initial size to the final size as the activation fraction goes
			// from 0 to 1.
			coord_drawing_a[2] = Interpolation.exp5Out.apply( coord_drawing_i[2],coord_drawing_f[2], activation_timer / MAX_ACTIVATION_TIME);
			coord_drawing_a[3] = Interpolation.exp5Out.apply( coord_drawing_i[3],coord_drawing_f[3], activation_timer / MAX_ACTIVATION_TIME);
			coord_drawing_a_device[2] = Interpolation.exp5Out.apply( coord_drawing_i_device[2],coord_drawing_f_device[2], activation_timer / MAX_ACTIVATION_TIME);
			coord_drawing_a_device[3] = Interpolation.exp5Out.apply( coord_drawing_i_device[3],coord_drawing_f_device[3], activation_timer / MAX_ACTIVATION_TIME);
					
		coord_drawing_a[0] -=  coord_drawing_a[2]/2;
		coord_drawing_a[1] -= coord_drawing_a[3]/2;
		coord_drawing_a_device[0] -=  coord_drawing_a_device[2]/2;
		coord_drawing_a_device[1] -= coord_drawing_a_device[3]/2;

		// The brush touch circle follows the animated device rectangle, so the knob can be grabbed
		// wherever it was dropped.
		coord_touchArea[0] =  coord_drawing_a_device[0];
		coord_touchArea[1] =  coord_drawing_a_device[1];
		coord_touchArea[2] =  coord_drawing_a_device[2];
		coord_touchArea[3] =  coord_drawing_a_device[3];
		
		brush_touchArea.setPosition(coord_touchArea[0] + (coord_touchArea[2]/2), coord_touchArea[1] + (coord_touchArea[3]/2));
		brush_touchArea.setRadius(coord_touchArea[2]/2);
		
		
		// While the knob is held, the snapshot tracks the knob, so release begins the return
		// animation from where it was dropped.
		if( isHeld ) {
			coord_let_go[0] = coord_drawing_a[0];
			coord_let_go[1] = coord_drawing_a[1];
			coord_let_go[2] = coord_drawing_a[2];
			coord_let_go[3] = coord_drawing_a[3];
			
			coord_let_go_device[0] = coord_drawing_a_device[0];
			coord_let_go_device[1] = coord_drawing_a_device[1];
			coord_let_go_device[2] = coord_drawing_a_device[2];
			coord_let_go_device[3] = coord_drawing_a_device[3];
		}
		
		// When the knob is neither active nor held, position and size (replacing the easing above)
		// go from the let-go snapshot back to the initial rectangle as the timer falls. If the
		// timer is already 0, the knob snaps home at once; if it was 0.3, it eases back over 0.3
		// seconds.
		if( !isActive && !isHeld ) {
			coord_drawing_a[0] = Interpolation.exp5Out.apply( coord_drawing_i[0],coord_let_go[0], activation_timer / MAX_ACTIVATION_TIME);
			coord_drawing_a[1] = Interpolation.exp5Out.apply( coord_drawing_i[1],coord_let_go[1], activation_timer / MAX_ACTIVATION_TIME);
			coord_drawing_a[2] = Interpolation.exp5Out.apply( coord_drawing_i[2],coord_let_go[2], activation_timer / MAX_ACTIVATION_TIME);
			coord_drawing_a[3] = Interpolation.exp5Out.apply( coord_drawing_i[3],coord_let_go[3], activation_timer / MAX_ACTIVATION_TIME);
			
			coord_drawing_a_device[0] = Interpolation.exp5Out.apply( coord_drawing_i_device[0],coord_let_go_device[0], activation_timer / MAX_ACTIVATION_TIME);
			coord_drawing_a_device[1] = Interpolation.exp5Out.apply( coord_drawing_i_device[1],coord_let_go_device[1], activation_timer / MAX_ACTIVATION_TIME);
			coord_drawing_a_device[2] = Interpolation.exp5Out.apply( coord_drawing_i_device[2],coord_let_go_device[2], activation_timer / MAX_ACTIVATION_TIME);
			coord_drawing_a_device[3] = Interpolation.exp5Out.apply( coord_drawing_i_device[3],coord_let_go_device[3], activation_timer / MAX_ACTIVATION_TIME);
		}
		
		// Same centre, resize and back-to-corner pattern as the knob, so each action button grows
		// outward from its own centre.
		coord_action_a_right[0] +=  coord_action_a_right[2]/2;
		coord_action_a_right[1] += coord_action_a_right[3]/2;
		coord_action_a_left[0] +=  coord_action_a_left[2]/2;
		coord_action_a_left[1] += coord_action_a_left[3]/2;
		
		// At a fraction of 0 the buttons have zero size and draw as nothing; at 1 they reach their
		// layout size.
		coord_action_a_right[2] = Interpolation.exp5Out.apply( 0,coord_action_i_right[2], activation_timer / MAX_ACTIVATION_TIME);
		coord_action_a_right[3] = Interpolation.exp5Out.apply( 0,coord_action_i_right[3], activation_timer / MAX_ACTIVATION_TIME);
		coord_action_a_left[2] = Interpolation.exp5Out.apply( 0,coord_action_i_left[2], activation_timer / MAX_ACTIVATION_TIME);
		coord_action_a_left[3] = Interpolation.exp5Out.apply( 0,coord_action_i_left[3], activation_timer / MAX_ACTIVATION_TIME);
		
		coord_action_a_right[0] -=  coord_action_a_right[2]/2;
		coord_action_a_right[1] -= coord_action_a_right[3]/2;
		coord_action_a_left[0] -=  coord_action_a_left[2]/2;
		coord_action_a_left[1] -= coord_action_a_left[3]/2;
		
	} /*< end update() */
	
	/**
	 * Starting a transition also stores the current knob rectangle, in sprite coordinates only, as
	 * the let-go snapshot.
	 */
	public void setColorTransition(boolean isTransition){
		isColorTransitioning = isTransition;
		if(isColorTransitioning){ endingTransition = true; }
		if(isColorTransitioning){
			coord_let_go[0] = coord_drawing_a[0];
			coord_let_go[1] = coord_drawing_a[1];
			coord_let_go[2] = coord_drawing_a[2];
			coord_let_go[3] = coord_drawing_a[3];
		}
	}
	
	/**
	 * The batch must already be begun and the shape renderer not begun; the batch is paused around
	 * the ball and restarted before returning.
	 */
	public void render(SpriteBatch sb) {
		
		sb.draw(actionButton, coord_action_a_left[0], coord_action_a_left[1], coord_action_a_left[2], coord_action_a_left[3]);
		sb.draw(actionButton, coord_action_a_right[0], coord_action_a_right[1], coord_action_a_right[2], coord_action_a_right[3]);
		sb.draw(brushButton, coord_drawing_a[0], coord_drawing_a[1], coord_drawing_a[2], coord_drawing_a[3]);
		// The batch has to end before the shape renderer begins, because the two cannot draw at
		// the same time.
		sb.end();
		
		//color ball, outlined when erasing
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		sr.begin();
		// The colour is still set on the outline, so an eraser colour whose alpha is 0 draws an
		// outline that blending makes see-through.
		if( isEraser ) {
			sr.set(ShapeRenderer.ShapeType.Line);
		} else {
			sr.set(ShapeRenderer.ShapeType.Filled);
		}	
		sr.setColor(col);
		// Radius shrinks with blur: for example, brushSize 10 and blurAmount 0.3 give a radius of
		// 7.
		sr.circle(coord_solid_a[0], coord_solid_a[1], brushSize * (1- LineSpark.blurAmount));
		sr.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
		
		// Restarted so that the caller's later sb.end() still has a matching begin().
		sb.begin();
	} /*<end render() */
	
	/**
	 * Shifts both knob rectangles by the drag delta and returns the knob centre in device pixels,
	 * measured from the top.
	 */
	public float[] move(Vector2 from, Vector2 to) {

		coord_drawing_a[0] += (to.x - from.x);
		coord_drawing_a_device[0] += (to.x - from.x);
		
		// The vertical delta is subtracted, so a positive to.y - from.y moves the knob down in the
		// bottom-up rectangle arrays.
		coord_drawing_a[1] -= (to.y - from.y);
		coord_drawing_a_device[1] -= (to.y - from.y);
		
		
		
		pointerLocation[0] = coord_drawing_a_device[0] + (coord_drawing_a_device[2]/2);
		// Flips back to a top-origin y: with DEVICE_HEIGHT 800, a corner y of 550 and a height of
		// 100, the centre is 600 and the result is 200.
		pointerLocation[1] = LineSpark.DEVICE_HEIGHT - (coord_drawing_a_device[1] + (coord_drawing_a_device[3]/2));
		
		return pointerLocation;
	} /*<end move() */
	
	/**
	 * Uses the sprite-space knob centre with strict comparisons, so a centre exactly on a limit
	 * counts as inactive; on the desktop, a centre of (40, 160) lies within 30 to 450 and 150 to
	 * 650, so it is active.
	 */
	private void checkActiveBorder() {
		isActive = coord_drawing_a[1] + (coord_drawing_a[3]/2) > bottom_limit && coord_drawing_a[1] + (coord_drawing_a[3]/2) < upper_limit
				&& coord_drawing_a[0] + (coord_drawing_a[2]/2) > left_limit && coord_drawing_a[0] + (coord_drawing_a[2]/2)  < right_limit;
	} /*<end checkActiveBorder() */
	
	/**
	 * Expects y measured from the top and flips it with the platform's screen height before
	 * testing the bottom-up circles.
	 */
	public boolean isTouched(float x, float y) {
		if(LineSpark.appType == Application.ApplicationType.Android ){
			 
			 // Reassigned on every touch, so a tap outside both action circles, or while inactive,
			 // clears drawing.
			 isDrawing = ( action_touchArea_right.contains(x, LineSpark.DEVICE_HEIGHT - y) || action_touchArea_left.contains(x, LineSpark.DEVICE_HEIGHT - y))
					 	&& isActive;

			// Returns true only for a hit on the knob; in that case it also marks the knob as held
			// for update() and move().
			if( brush_touchArea.contains(x,LineSpark.DEVICE_HEIGHT - y) ) {
				isHeld = true;
				return true;
			}
			return false;
		}
		
		// Off Android, the flip uses HEIGHT, while the brush circle is kept in device coordinates
		// by update().
		isDrawing = ( action_touchArea_right.contains(x, LineSpark.HEIGHT - y) || action_touchArea_left.contains(x, LineSpark.HEIGHT - y))
				 	&& isActive;

		if( brush_touchArea.contains(x, LineSpark.HEIGHT - y) ) {
			isHeld = true;
			return true;
		}
		
		return false;
	} /*<end isTouched() */
	
	public boolean isDrawing() {
		return isDrawing;
	} /*<end isDrawing() */
	
	/**
	 * The active state changes only here, judged from where the knob was dropped.
	 */
	public void letGoKnob() {
		isHeld = false;
		checkActiveBorder();
	} /*<end letGoKnob() */
	
	/**
	 * Ends drawing without touching the knob's held or active state.
	 */
	public void letGoAction() {
		isDrawing = false;
	} /*<end letGoAction() */
	
	public void increasePaintBrushSize() {
		brushSize += 1;
		
		// Clamped so that repeated steps stay between 1 and 50.
		brushSize = MathUtils.clamp(brushSize, 1, 50);
	}
	
	public void decreasePaintBrushSize() {
		brushSize -= 1;
		
		brushSize = MathUtils.clamp(brushSize, 1, 50);
	}
	
	/**
	 * Stores the size as given, without the 1 to 50 clamp the step methods apply.
	 */
	public void setBrushSize(int size) {
		brushSize = size;
	}
} /**< end PaintKnob */
