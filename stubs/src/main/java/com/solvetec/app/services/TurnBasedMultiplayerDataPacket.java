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
     * Where the arrays not yet unpacked begin.
     */
    private int unpacked;

    /**
     * Appends one array. Arrays that were already unpacked are dropped first, so the packet
     * carries only the new ones.
     */
    public void packBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(gameDataBytes.length - unpacked + 4 + bytes.length);
        buffer.put(gameDataBytes, unpacked, gameDataBytes.length - unpacked).putInt(bytes.length).put(bytes);
        gameDataBytes = buffer.array();
        unpacked = 0;
    }

    /**
     * @return in order, the arrays packed since the last unpack
     */
    public List<byte[]> unpackNextBytes() {
        List<byte[]> arrays = new ArrayList<byte[]>();
        ByteBuffer buffer = ByteBuffer.wrap(gameDataBytes, unpacked, gameDataBytes.length - unpacked);
        while (buffer.hasRemaining()) {
            int length = buffer.getInt();
            arrays.add(Arrays.copyOfRange(gameDataBytes, buffer.position(), buffer.position() + length));
            buffer.position(buffer.position() + length);
        }
        unpacked = gameDataBytes.length;
        return arrays;
    }
}
