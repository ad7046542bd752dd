/*
 * Turns left-button pointer input into strokes on a DrawablePixMap and enforces an optional stroke
 * budget. In normal mode a stroke starts only inside the rectangle given to the constructor, and
 * each drag draws an interpolated segment from the previous point. In tip mode, which PainterInput
 * switches on only around each forwarded call, the bounds check is skipped. touchUp counts strokes
 * that actually drew, refreshes the canvas blur texture and tells CanvasState when the budget is
 * spent. ESC exits and F5 clears the pixmap, both on key release.
 */
package com.solvetec.linespark.processors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.solvetec.linespark.paintUtils.DrawablePixMap;
import com.solvetec.linespark.states.CanvasState;

public class DrawingInput extends InputAdapter{

    private static final String Tag = DrawingInput.class.getName();
    /**
     * All three are false, so the logging they guard never runs.
     */
    private static final boolean d_down = false, d_up = false,d_drag = false;
    /**
     * Indexes into coord_border.
     */
    private static final int BOTTOM = 0,TOP=1,LEFT = 2,RIGHT =3;
    private Vector2 last = null;
    private boolean leftDown = false;
    private DrawablePixMap drawable;
    private float [] coord_border =  new float[4];
    private CanvasState state;

    public void setTipDrawing(boolean tipDrawing) {
        this.tipDrawing = tipDrawing;
    }

    /**
     * maxStrokeCount of -1 means unlimited. strokeDown marks that the current press drew,
     * drawingLatch marks drawing since the last release, and strokeLatch stops counting once the
     * budget is reached.
     */
    private  int strokeCount =0,maxStrokeCount =-1;
    private boolean strokeDown=false,strokeLatch = false,drawingLatch=false,tipDrawing=false;

    /**
     * The rectangle is compared with raw screen coordinates, where y grows downward, so BOTTOM
     * holds the smaller y. For x=40, y=100, w=400, h=600 a press is accepted for screenX strictly
     * between 40 and 440 and screenY strictly between 100 and 700.
     */
    public DrawingInput(CanvasState state, DrawablePixMap drawable, float x, float y, float w, float h){
        this.state = state;
        this.drawable =drawable;
        coord_border[BOTTOM] = y;
        coord_border[TOP] = y+h;
        coord_border[LEFT] = x;
        coord_border[RIGHT] = x+w;
    }


    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        if(tipDrawing){
            if(d_down) Gdx.app.log(Tag,"TIP DOWN");
            if(button == Input.Buttons.LEFT){
                leftDown = true;
                // A tip press saves the pixmap but does not set last, so no segment can be drawn
                // until a drag supplies a point.
                drawable.save();
                return true;
            }
            return false;
        }
       if(d_down) Gdx.app.log(Tag,"Left Mouse Down "+screenX+" x "+screenY+" y ");
        if(button == Input.Buttons.LEFT
                && screenX > coord_border[LEFT] && screenX < coord_border[RIGHT] && screenY > coord_border[BOTTOM] && screenY <coord_border[TOP]){
            Vector2 curr = new Vector2(screenX,screenY);
            drawable.save();
            last = curr;
            leftDown = true;
            return true;
        }
        return false;
    }
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        if(tipDrawing){
            if(d_drag) Gdx.app.log(Tag,"TIP DRAG");
            if(leftDown){

                // With a budget of 1, the first stroke draws, touchUp raises the count to 1, and
                // then 1<1 fails, so later drags are still consumed but draw nothing.
                if(strokeCount<maxStrokeCount || maxStrokeCount == -1){
                    Vector2 curr  = new Vector2(screenX,screenY);
                    // touchUp clears last and a tip press never sets it, so the first drag of a
                    // tip stroke only records its point and drawing begins with the second.
                    if(last!=null) drawable.drawLerped(last,curr);
                    drawingLatch = true;
                    strokeDown =true;
                    last = curr;

                }
                return true;
            }else return false;
        }

       if(d_drag) Gdx.app.log(Tag,"Left Mouse Drag "+screenX+" x "+screenY+" y ");
        if(leftDown){
            if(strokeCount<maxStrokeCount || maxStrokeCount == -1){
                Vector2 curr  = new Vector2(screenX,screenY);
                // In normal mode touchDown always sets last before leftDown becomes true, so last
                // is never null here.
                drawable.drawLerped(last,curr);
                drawingLatch = true;
                strokeDown =true;
                last = curr;

            }
           return true;
        }

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
       if(d_up) Gdx.app.log(Tag,"Left Mouse Up "+screenX+" x "+screenY+" y ");
        if(button == Input.Buttons.LEFT){

            // A press that never drew, such as a tap, does not use up a stroke, and once
            // strokeLatch is set nothing is counted any more.
            if(strokeDown && !strokeLatch){strokeCount++;
                if(drawingLatch) {
                    drawingLatch = false;
                    state.updateBlurTexture();
                }
                // The equality fires once, at the moment the count reaches the budget; with -1 it
                // never fires, because the count starts at 0 and only rises.
                if(strokeCount==maxStrokeCount){
                    state.outOfStrokes();
                    strokeLatch = true;
                }
            }
            last = null;
            leftDown = false;
            strokeDown = false;
            return true;
        }
        return false;
    }



    @Override
    public boolean keyDown(int keycode) {
        if(d_drag||d_up||d_down) Gdx.app.log(Tag,"Key Press: "+Input.Keys.toString(keycode) +" "+keycode);
        switch(keycode){

            // ESC and F5 are consumed on press so that their actions run only in keyUp.
            case Input.Keys.ESCAPE: return true;
            case Input.Keys.F5: return true;


        }
        return false;
    }

    @Override
    public boolean keyUp (int keycode) {
        switch(keycode){
            case Input.Keys.ESCAPE:  Gdx.app.exit(); return true;
            case Input.Keys.F5: drawable.clear(); return true;


        }
        return false;
    }

    public void increaseDrawingSize(){
        drawable.incrementDrawSize();
    }

    public void decreaseDrawingSize(){
        drawable.decrementDrawSize();
    }


    /**
     * Starts a new budget from zero strokes and clears the latch; passing -1 removes the limit.
     */
    public void setMaxStrokeCount(int maxStroke) {
        this.maxStrokeCount = maxStroke;
        strokeCount=0;
        strokeLatch = false;
        strokeDown = false;
    }
}
