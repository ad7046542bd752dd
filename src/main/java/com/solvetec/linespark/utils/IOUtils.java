/*
 * Converts Pixmaps to and from byte arrays by writing or reading libGDX CIM data through a
 * temporary file. setPixmap reverses getPixmapBytes, and getCompressedImageBytes shrinks the image
 * before reusing getPixmapBytes.
 */
package com.solvetec.linespark.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

/**
 * IO utility class that converts Pixmaps to and from byte arrays
 */

public class IOUtils {

	private static final String Tag = IOUtils.class.getName();
	
	/**
	 * Method that converts a Pixmap to a byte array
	 * @param bin Pixmap
	 * @return byte array
	 */
	public static byte[] getPixmapBytes(Pixmap bin){
		try{
			FileHandle tmpFile =  FileHandle.tempFile("starter");
			PixmapIO.writeCIM(tmpFile, bin);
			byte[] bytes = tmpFile.readBytes();
			tmpFile.delete();
			return bytes;
		}catch(java.lang.NullPointerException e){
			// Only a NullPointerException is caught, and null is then returned, so callers must
			// check the result.
			Gdx.app.log(Tag, "Something went wrong while file writing", e);
			return null;
		}
	}
	
	public static Pixmap setPixmap (byte[] image){
		FileHandle tmpFile = FileHandle.tempFile("starter");
		tmpFile.writeBytes(image, false);
		// The bytes must be CIM data, such as the output of getPixmapBytes.
		Pixmap pixmap = PixmapIO.readCIM(tmpFile);
		tmpFile.delete();
		return pixmap;
	}
	
	public static byte[] getCompressedImageBytes(Pixmap bin){
		final float div_scale = 1.5f;
		// Both sides are divided by 1.5 and truncated, so a 300x150 image becomes 200x100.
		Pixmap buffer = new Pixmap((int)(bin.getWidth()/div_scale), (int)(bin.getHeight()/div_scale), Pixmap.Format.RGBA8888);
		buffer.drawPixmap(bin, 0, 0, bin.getWidth(), bin.getHeight(), 0, 0, buffer.getWidth(), buffer.getHeight());
		byte[] data = getPixmapBytes(buffer);
		// Only the scaled copy is disposed; bin stays owned by the caller.
		buffer.dispose();
		return data;
	}
}
