package com.solvetec.linespark.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.solvetec.linespark.data.LineSparkPacket;
import com.solvetec.linespark.utils.IOUtils;

/**
 * Static turn transitions applied to a LineSparkPacket before it is sent.
 */
public class FSM 
{
	private static final String Tag = FSM.class.getName();
	private static final boolean d_fsm = true;
		
		
	// updates state logic for outgoing packets
	public static LineSparkPacket setNextStateLogic(LineSparkPacket currentPacket, Pixmap pixmap)
	{
		// Only the sketch states carry a drawing, so only they capture the pixmap.
		if(currentPacket.state == LineSparkPacket.State.BeginSketch || currentPacket.state == LineSparkPacket.State.FinishSketch)
		{			
			byte[] bytes_to_save;
			
			// in case it goes over the 128K range we need to compress that shit
			
			// Send the normal Pixmap data
			bytes_to_save = IOUtils.getPixmapBytes(pixmap);
			
			// Check to see the range of the size and compress the mofo
			while(bytes_to_save.length > 131072)
			{
				Gdx.app.log(Tag, "Compressing Image ");
				// each pass shrinks the last result again, so the loop ends
				Pixmap last = IOUtils.setPixmap(bytes_to_save);
				bytes_to_save = IOUtils.getCompressedImageBytes(last);
				last.dispose();
			}
			
				// if true save to 1
			if(currentPacket.write_to_one)
			{			
				// save img to first position
				currentPacket.image_p1 = bytes_to_save;				
			}
			else
			{
				// save img to second position
				currentPacket.image_p2 = bytes_to_save;
			}
			
			// Both image slots must be non-null here, or the length reads throw.
			Gdx.app.log(Tag, "IMAGE 1 Size:"+currentPacket.image_p1.length);
			Gdx.app.log(Tag, "IMAGE 2 Size:"+currentPacket.image_p2.length);
			Gdx.app.log(Tag, "IMAGE Total"+(currentPacket.image_p2.length + currentPacket.image_p1.length));
		}
		
		return currentPacket;
		
	}

	// set up receiving packet logic when the packet comes in
	public static LineSparkPacket processIncomingPacket(LineSparkPacket currentStatePacket, LineSparkPacket incomingPacket)
	{
		
		
		// The result is always incomingPacket.
		return currentStatePacket = incomingPacket;
	}
	
	/*
	 * Game state logic
	 * BeginSketch->FinishSketch (new game) or BeginSketch->DisplaySketch->FinishSketch, then FinishSketch->BeginSketch
	 */
	// sets the local only gamestate variables to be changed prior to being sent out
	public static LineSparkPacket setNextStateLogicVariables(LineSparkPacket currentStatePacket)
	{
		switch(currentStatePacket.state)
		{
			case BeginSketch:
				
				// if we are on a new turn don't show a view sketch
				if(currentStatePacket.isNew)
				{			
					currentStatePacket.state = LineSparkPacket.State.FinishSketch;
				}
				else
				{
					currentStatePacket.state = LineSparkPacket.State.DisplaySketch;
				}
				
				// Turn alternates 1 -> 2 -> 1. Any value other than 1 becomes 1.
				currentStatePacket.currentTurn = (currentStatePacket.currentTurn==1? 2:1);
				
				break;
				
			case FinishSketch:
				
				// remove this flag to indicate that the game has started
				if(currentStatePacket.isNew)
				{
					Gdx.app.log(Tag, "Setting is new to false");
					currentStatePacket.isNew = false;
				}
				
				currentStatePacket.state = LineSparkPacket.State.BeginSketch;
				
				// boolean change for overwriting bytes in the packet
				currentStatePacket.write_to_one = currentStatePacket.write_to_one?false:true;
				
				break;
				
			case DisplaySketch:
				
				// Force back to finish here
				currentStatePacket.state = LineSparkPacket.State.FinishSketch;

				break;
				
			// Other states, such as TitleScreen, pass through unchanged.
			default:
				
				break;
			
		}

		return currentStatePacket;
	}

}
