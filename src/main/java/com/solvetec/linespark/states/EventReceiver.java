package com.solvetec.linespark.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.solvetec.app.services.TurnBasedMultiplayerDataPacket;
import com.solvetec.app.services.TurnBasedMultiplayerReceiverListener;
import com.solvetec.linespark.LineSpark;
import com.solvetec.linespark.data.LineSparkPacket;

import java.util.List;

/**
 * Bridges turn-based match callbacks to the state on top of the GSM stack and keeps the last
 * decoded packet in data.
 */
public class EventReceiver 
{
	private static final String Tag = EventReceiver.class.getName();
	private static final boolean d_tbmp = true;
	private static final boolean d_matchReceive = true;
	// used to set current UI states
	GSM gsm;
	Json json;
	
	TurnBasedMultiplayerDataPacket tbmpPacket;
	public LineSparkPacket data;
	// The data package

	public EventReceiver(GSM gsm)
	{
		this.gsm = gsm;
		// creates the receiver listener
		createReceiverListener();
		
		// The listener's callbacks read json, so they must not fire before the constructor assigns
		// it here.
		json = new Json();
	}
	
	private void createReceiverListener()
	{
		mReceiverListener = new TurnBasedMultiplayerReceiverListener()
		{

			// invitation received
			@Override
			public void onInvitationReceived() {
				
				Gdx.app.log(Tag, "onInvitationReceived()");				
			}

			// invitation removed
			@Override
			public void onInvitationRemoved(String invitationId) {
				
				Gdx.app.log(Tag, "onInvitationRemoved()");					
			}

			//ONTurnBasedMatchReceived
			@Override
			public void onTurnBasedMatchReceived(String myId, boolean isComingFromNetwork, TurnBasedMultiplayerDataPacket packet) 
			{
				Gdx.app.log(Tag, "onTurnBasedMatchReceived() Enter");
				
				((CanvasState)gsm.peek()).setMyID(myId);
				
				tbmpPacket = packet;
				
				// "NEW" marks a match with no game data yet. gameData must be non-null, or equals
				// throws.
				if(packet.gameData.equals("NEW"))
				{
					Gdx.app.log(Tag, "onTurnBasedMatchReceived() Creating Game data, I am "+myId);
					
					data = new LineSparkPacket();
					// myId is expected as a two-character prefix plus the player number, the same
					// form PackageGameData writes ("p_" + turn), so "p_2" gives 2. A non-numeric
					// tail throws NumberFormatException.
					data.currentTurn = Integer.valueOf(myId.substring(2));
					
					// Player 1 writes its sketch into image slot one and player 2 into slot two.
					data.write_to_one = (data.currentTurn == 1)? true: false;
					
					data.gameType = 1;
					data.isNew = true;
									
					data.state = LineSparkPacket.State.BeginSketch;
					// No sketch yet: both slots start empty, so the first submit can read both.
					data.image_p1 = data.image_p2 = new byte[0];
					
				}
				
				else
				{
					Gdx.app.log(Tag, "Data not null, must JSON fetch the data");			
											
					data = json.fromJson(LineSparkPacket.class, packet.gameData);					
					// The images come back in the order PackageGameData packs them, p1 then p2.
					// Fewer than two entries throws IndexOutOfBoundsException.
					List<byte[]> images = tbmpPacket.unpackNextBytes();
					 
					data.image_p1 = images.get(0);
					data.image_p2 = images.get(1);				

				}

				if(isComingFromNetwork)
				{
					Gdx.app.log(Tag, "is From Network");
					
					// The top state must be a CanvasState or the cast throws. A network turn that
					// arrives mid-game only shows a toast; the UI changes only from the title
					// screen.
					if(((CanvasState)gsm.peek()).getGameState() != LineSparkPacket.State.TitleScreen)
					{
						LineSpark.sendToastMessage("Someone has finished Sketching");
					}
					else
					{
						Gdx.app.log(Tag, "Is Main Menu, changing state");
						
						((CanvasState)gsm.peek()).setStateUI(data);
					}
				}
				else
				{
					Gdx.app.log(Tag, "is not From Network");
					
					((CanvasState)gsm.peek()).setStateUI(data);
				}
				
				
								
			}

			// match removed
			@Override
			public void onTurnBasedMatchRemoved(String matchId) {
				if(d_matchReceive){Gdx.app.log(Tag, "onTurnBasedMatchRemoved()");}
								
			}
			
		};
	}
	
	/**
	 * Packs the images as bytes in the order p1 then p2, which the receiver reads back by index,
	 * into the match's packet that the service delivered and sends on at onTakeTurn.
	 * This nulls the image fields on the caller's packet.
	 */
	public void PackageGameData(LineSparkPacket packet)
	{
		tbmpPacket.turn = "p_"+packet.currentTurn;
		// save images
		tbmpPacket.packBytes(packet.image_p1);
		tbmpPacket.packBytes(packet.image_p2);
		// remove the image data from the packet to save space
		packet.image_p1 = null;
		packet.image_p2 = null;
		
		// This runs after the images are cleared, so the JSON text carries only the small fields.
		tbmpPacket.gameData = json.toJson(packet);
		
		Gdx.app.log(Tag, "SIZE OF PACKET AFTER PACKAGING (meta data:"+tbmpPacket.gameData.length());
		Gdx.app.log(Tag, "SIZE OF PACKET AFTER PACKAGING (heavy data):"+tbmpPacket.gameDataBytes.length);
	}

		
	// LISTENER OBJECT :D
	public TurnBasedMultiplayerReceiverListener mReceiverListener;
	
	public TurnBasedMultiplayerReceiverListener getmReceiverListener()
	{
		return mReceiverListener;
	}

	
}
