package com.solvetec.app.services;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the maker's match data packet: whose turn it is, the game's text data, and byte
 * arrays packed one after another, each behind its length, in gameDataBytes.
 */
public class TurnBasedMultiplayerDataPacket {

    public String turn;
    public String gameData;
    public byte[] gameDataBytes = new byte[0];

    /**
     * Whether the arrays were unpacked since the last pack.
     */
    private boolean unpacked;

    /**
     * Appends one array. The first pack after an unpack drops the arrays of the last turn, so the
     * packet carries only the new ones.
     */
    public void packBytes(byte[] bytes) {
        int kept = unpacked ? 0 : gameDataBytes.length;
        ByteBuffer buffer = ByteBuffer.allocate(kept + 4 + bytes.length);
        buffer.put(gameDataBytes, 0, kept).putInt(bytes.length).put(bytes);
        gameDataBytes = buffer.array();
        unpacked = false;
    }

    /**
     * @return in order, the arrays of the last turn, the same ones each time until the next pack
     */
    public List<byte[]> unpackNextBytes() {
        List<byte[]> arrays = new ArrayList<byte[]>();
        ByteBuffer buffer = ByteBuffer.wrap(gameDataBytes);
        while (buffer.hasRemaining()) {
            int length = buffer.getInt();
            arrays.add(Arrays.copyOfRange(gameDataBytes, buffer.position(), buffer.position() + length));
            buffer.position(buffer.position() + length);
        }
        unpacked = true;
        return arrays;
    }
}
