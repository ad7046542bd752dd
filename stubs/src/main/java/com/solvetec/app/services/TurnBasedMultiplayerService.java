package com.solvetec.app.services;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the platform's turn-based match server, for a local match at one window where both
 * participants take turns. Lines typed at the console drive it: "match" opens a new match for p_1
 * as if it came from the network; "open" opens the match for the participant whose turn it is, as
 * often as typed until that participant takes the turn.
 */
public class TurnBasedMultiplayerService {

    private TurnBasedMultiplayerReceiverListener receiver;
    private TurnBasedMultiplayerDataPacket packet;
    private String turn;

    public void injectReceiver(TurnBasedMultiplayerReceiverListener receiver) {
        this.receiver = receiver;
        Thread console = new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                try {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        command(line.trim());
                    }
                } catch (IOException e) {
                    System.out.println("Match console closed: " + e.getMessage());
                }
            }
        });
        console.setDaemon(true);
        console.start();
        System.out.println("Match service: type 'match' to start a match");
    }

    private void command(String line) {
        if (line.equals("match")) {
            packet = new TurnBasedMultiplayerDataPacket();
            packet.gameData = "NEW";
            packet.turn = turn = "p_1";
            deliver(true);
        } else if (line.equals("open")) {
            if (packet == null) System.out.println("No match yet: type 'match'");
            else deliver(false);
        }
    }

    private void deliver(final boolean isComingFromNetwork) {
        final String participant = turn;
        final TurnBasedMultiplayerDataPacket delivered = packet;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                receiver.onTurnBasedMatchReceived(participant, isComingFromNetwork, delivered);
            }
        });
    }

    public void onTakeTurn(String participantId) {
        turn = participantId;
        System.out.println("Turn passed to " + participantId + ": type 'open' to play it");
    }
}
