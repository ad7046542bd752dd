/*
 * Plain data holder for a game turn: two image byte arrays, a slot flag, game type, turn counter
 * and a screen-state enum.
 */
package com.solvetec.linespark.data;

public class LineSparkPacket {

    public static final int OneStrokeTurns=1;
    public static final int SLOT_ONE = 1,SLOT_TWO = 2;

    public byte[] image_p1;
    public byte[] image_p2;
    public boolean write_to_one;
    public boolean isNew;
    public int gameType;
    public int currentTurn;
    public State state;


    public enum State {TitleScreen,Single, BeginSketch,FinishSketch,DisplaySketch};

}
