package com.solvetec.linespark.utils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;

/**
 * Colours are packed as RGBA8888 ints, with red in the high byte and alpha fixed at 0xFF. For
 * example, (255,128,0) packs to 0xFF8000FF. Each channel must stay within 0-255 or it spills into
 * the neighbouring byte.
 */
public class GradientGenerator {
	private static final String Tag = GradientGenerator.class.getSimpleName();
	private static final boolean d_circle = true;
	
	/**
	 * Method creates a vertical gradient
	 * @param pixmap buffer
	 */
	public static void GetVerticalGradient(Pixmap pixmap){
		//TODO find a way to get Uint8 rgb values and update the code to utilize it rather than floats
		//Values should be from 0 - 255
		final float top = 0f, bottom = 0.1f;
		final int[] top_RGB = HueProcedural.HSBtoRGBA8888Array(top, 1f, 1);
		final int[] bottom_rgb = HueProcedural.HSBtoRGBA8888Array(bottom, 1f, 0.5f);
		final float[] linear = new float[3];
		int finalColor;
		
		for(int y = 0; y < pixmap.getHeight(); y++){
			// The first row gets the pure bottom colour. The blend only approaches the top colour,
			// since r_step peaks at (height-1)/height.
			float r_step = (float)y / (float)pixmap.getHeight();			
			linear[0] = top_RGB[0] * r_step + bottom_rgb[0] * (1 - r_step);
			linear[1] = top_RGB[1] * r_step + bottom_rgb[1] * (1 - r_step);
			linear[2] = top_RGB[2] * r_step + bottom_rgb[2] * (1 - r_step);
			
			finalColor = (int)linear[0] << 24 | (int)linear[1] << 16 | (int)linear[2] << 8 | 0xFF;
			pixmap.setColor(finalColor);
			pixmap.drawRectangle(0, y, pixmap.getWidth(), 1);
		}
	}

	/**
	 * Method creates a vertical gradient
	 * @param pixmap buffer
	 * @return the color of the first row past the middle if middle is set, otherwise 0
	 */
	public static int GetVerticalGradient(Pixmap pixmap, int[] top_RGB, int[] bottom_rgb, boolean middle){
		//TODO find a way to get Uint8 rgb values and update the code to utilize it rather than floats
		//Values should be from 0 - 255
		final float[] linear 		= new float[3];
		float r_step;
		int finalColor, mid_Color;
		boolean middleLatch 		= true;
		
		 mid_Color = 0;
		
		for(int y = 0; y < pixmap.getHeight(); y++){
			r_step = (float)y / (float)pixmap.getHeight();			
			linear[0] = top_RGB[0] * r_step + bottom_rgb[0] * (1 - r_step);
			linear[1] = top_RGB[1] * r_step + bottom_rgb[1] * (1 - r_step);
			linear[2] = top_RGB[2] * r_step + bottom_rgb[2] * (1 - r_step);
			
			
			finalColor = (int)linear[0] << 24 | (int)linear[1] << 16 | (int)linear[2] << 8 | 0xFF;
			pixmap.setColor(finalColor);
			// The latch keeps only the first row past the midpoint. With height 100 that is y=51,
			// where r_step is 0.51. The result stays 0 when middle is false or no row exceeds 0.5,
			// as with height 2.
			if(middle && middleLatch && r_step > 0.5f){
				middleLatch = false;
				mid_Color = finalColor;
			}
			pixmap.drawRectangle(0, pixmap.getHeight() - 1 - y, pixmap.getWidth(), 1);
		}
		return mid_Color;
	}
	
	public static void GenerateDoubleGradient (Pixmap pixmap, int[] outerTop_RGB, int[] outerBottom_rgb, int[] innerTop_RGB, int[] innerBottom_rgb, boolean d_Canvas){
		final float[] linear 	= new float[3];
		float y_step 			= 0;
		int finalColor			= 0;
		
		for(int y = 0; y < pixmap.getHeight(); y++){
			y_step = y / (float)pixmap.getHeight();
			
			linear[0] = outerTop_RGB[0] * (y_step) + outerBottom_rgb[0] * (1 - (y_step));
			linear[1] = outerTop_RGB[1] * (y_step) + outerBottom_rgb[1] * (1 - (y_step));
			linear[2] = outerTop_RGB[2] * (y_step) + outerBottom_rgb[2] * (1 - (y_step));
			finalColor = (int)linear[0] << 24 | (int)linear[1] << 16 | (int)linear[2] << 8 | 0xFF;
			pixmap.setColor(finalColor);
			// The inner canvas spans rows with y_step from 0.1875 to 0.8125. Rows outside it get
			// only the outer gradient across the full line.
			if((y_step > 0.8125f) || (y_step < 0.1875f)){//outside the inner canvas region
				pixmap.drawRectangle(0, pixmap.getHeight() - 1 - y, pixmap.getWidth(), 1);
			}else{
				if(d_Canvas){
					// Side margins are 0.0625 of the width each, and the inner span is 0.875 = 1 -
					// 2*0.0625. With width 160 that gives 10 px margins and a 140 px inner run
					// starting at x=10.
					pixmap.drawRectangle(0, pixmap.getHeight() - 1 - y, (int)(pixmap.getWidth() * 0.0625f), 1);
					pixmap.drawRectangle(pixmap.getWidth() - (int)(pixmap.getWidth() * 0.0625f), pixmap.getHeight() - 1 - y, (int)(pixmap.getWidth() * 0.0625f), 1);
					
					//second gradient canvas
					linear[0] = innerTop_RGB[0] * (y_step) + innerBottom_rgb[0] * (1 - (y_step));
					linear[1] = innerTop_RGB[1] * (y_step) + innerBottom_rgb[1] * (1 - (y_step));
					linear[2] = innerTop_RGB[2] * (y_step) + innerBottom_rgb[2] * (1 - (y_step));
					finalColor = (int)linear[0] << 24 | (int)linear[1] << 16 | (int)linear[2] << 8 | 0xFF;
					pixmap.setColor(finalColor);
					pixmap.drawRectangle((int)(pixmap.getWidth() * 0.0625f), pixmap.getHeight() - 1 - y, (int)(pixmap.getWidth() * 0.875f), 1);
				}else{
					pixmap.drawRectangle(0, pixmap.getHeight() - 1 - y, pixmap.getWidth(), 1);
				}
			}
		}
	}
	
	/**
	 * Draws a hue wheel as concentric rings, lighter towards the outside
	 */
	public static void CircleGenerator(Pixmap pixmap){
		// p splits each ring into 180 segments.
		final float r = 180, p = 0.034906585f;//Math.PI * 2/r
		// The loop runs to maxRad + p so the last segment joins back to the starting point.
		final float maxRad = (float)(Math.PI * 2f), q = maxRad + p;
		final int xc_center = pixmap.getWidth()/2, yc_center = pixmap.getHeight()/2;
		float step = 0.0f, x = 0, y = 0;
		float xf= 0f, yf = 0f, b = (xc_center/6), hue = 0f;
		final int[] rgb = new int[3];
		
		// Radii shrink from width/3 to width/12. With width 600 that is 200 down to 50.
		for(float i = xc_center/1.5f; i >= b; i -= 0.01){
			step = 0f;//theta
			
			x = xc_center + i * MathUtils.cos(step);
			y = yc_center + i * MathUtils.sin(step);
			// Lightness goes from 1 on the outer ring to 0 on the inner ring.
			float lightness = (i - b)/((xc_center/1.5f) - b);
			for(; step <= q; step += p){//generates the circle in a closed loop
				xf = xc_center + i * MathUtils.cos(step);
				yf = yc_center + i * MathUtils.sin(step);
				hue = step/maxRad;
				
				ColorUtils.hslToRgb(hue, 1f, lightness,rgb);
				
				pixmap.setColor(rgb[0] << 24 | rgb[1] << 16 | rgb[2] << 8 | 0xFF );
				pixmap.drawLine((int)(x) , (int)(y), (int)(xf), (int)(yf));
				x = xf;
				y = yf;
			}
		}
	}

}
