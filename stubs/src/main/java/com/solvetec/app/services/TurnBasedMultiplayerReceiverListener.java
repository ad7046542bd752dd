package com.solvetec.app.services;

/**
 * Stand-in for the maker's listener through which the match service hands matches to the game.
 */
public interface TurnBasedMultiplayerReceiverListener {
    void onInvitationReceived();

    void onInvitationRemoved(String invitationId);

    void onTurnBasedMatchReceived(String myId, boolean isComingFromNetwork, TurnBasedMultiplayerDataPacket packet);

    void onTurnBasedMatchRemoved(String matchId);
}
