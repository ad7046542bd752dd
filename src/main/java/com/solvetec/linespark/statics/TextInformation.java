/*
 * Title and body strings for each screen of the sketching flow, held as static constants in pairs
 * named by a shared prefix. Each body is one constant joined from literals, and the embedded \n
 * characters mark line and paragraph breaks.
 */
package com.solvetec.linespark.statics;

public final class TextInformation {

    public static final String TITLE_SCREEN_TITLE = "Line Spark";
    /**
     * The \n\n leaves a blank line before the Rules section. The whole concatenation folds into a
     * single compile-time constant.
     */
    public static final String TITLE_SCREEN_CONTENT = "Release your creativity by simply creating " +
            "your own sketches or by sketching with other people. \nClick on (Just Sketch) to start" +
            " drawing or (Find a Match) to pair up with someone.\n\nRules:\nTake turns completing " +
            "each others drawings! Its that simple.";

    public static final String SINGLE_SCREEN_TITLE = "Sketch";
    /**
     * The \n\n sets the Pen Tool heading apart from the opening tip.
     */
    public static final String SINGLE_SCREEN_CONTENT = "Just let your imagination flow! Oh and don't" +
            " forget to save when you are done!\n\nThe Pen Tool:\nUse the Pen Tool (button with a" +
            " solid circle in the center) for better drawing accuracy. To enable it just drag" +
            " it into the drawing canvas. To start drawing with the pen tool the Ink button needs" +
            " to be held down while the Pen tool is being dragged. To increase the brush size either" +
            " pinch the Pen tool while it is active or use the Volume buttons on your device.";

    public static final String START_SCREEN_TITLE = "Start the Sketch";
    public static final String START_SCREEN_CONTENT = "It is your turn to start the drawing! You" +
            " only get one stroke so make it count!";

    public static final String FINISH_SCREEN_TITLE = "Finish the Sketch!";
    public static final String FINISH_SCREEN_CONTENT = "You received a sketch with a single stroke." +
            " Look at it. What does it mean? What does it make you feel? What do you see? Finish " +
            "the sketch with whatever is on your mind! Remember, there are no wrong answers!";

    public static final String DISPLAY_SCREEN_TITLE = "B-E-A-UTIFUL!";
    /**
     * The trailing space after the last sentence is part of the stored value, so any code that
     * compares or measures this text sees it.
     */
    public static final String DISPLAY_SCREEN_CONTENT = "This is what a simple stroke of your brush" +
            " has inspired! How cool is that!? ";

    public static final String NOTTURN_SCREEN_TITLE = "Patience...";
    /**
     * This text also ends with a trailing space.
     */
    public static final String NOTTURN_SCREEN_CONTENT = "Your drawing partner is sketching a " +
            "masterpiece. These things take time. Why not start another match or try some Swifty" +
            " Glider? ";

}
