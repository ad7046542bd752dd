/*
 * Handles touches for an on-screen paint knob and routes drawing into a DrawingInput. One pointer
 * holds and drags the knob, and PaintKnob.move turns each knob movement into a tip position. While
 * a second action pointer is down, those tip positions are forwarded to DrawingInput wrapped in
 * setTipDrawing(true) and setTipDrawing(false), so DrawingInput's own direct-touch path is
 * unaffected. A second press on an already held knob starts a pinch that grows or shrinks both
 * brush and drawing size, and volume keys step the same sizes. The finger count and the knob and
 * action pointer ids are shared across the touch callbacks and reset on release.
 */
package com.solvetec.linespark.processors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.solvetec.linespark.views.PaintKnob;

public class PainterInput extends InputAdapter {

    private static final String Tag = PainterInput.class.getName();
    private static final boolean d_touchUp =false,d_touchDown =false,d_touchDragged = false,d_isHeld=false;

    /**
     * last is the previous knob touch point: the origin for brush.move and the position at which a
     * stroke starts when the action begins. lastKnob is only assigned.
     */
    private Vector2 last = null,lastKnob;
    private PaintKnob brush;
    private DrawingInput input;
    private boolean isHeld, isActionPressed,isPinching=false;
    /**
     * -1 means no pointer is assigned to that role.
     */
    private int knobPointer=-1, actionPointer=-1;
    private float [] tip;
    /**
     * Distance between the two tracked fingers at the previous pinch event; it is 0 after any
     * release.
     */
    float lastDistance;
    int numberofFingers=0;
    int fingerOnePointer=-1,fingerTwoPointer=-1;
    Vector3 fingerOne,fingerTwo;
    public PainterInput(PaintKnob paint,DrawingInput drawingInput){
        brush = paint;
        input = drawingInput;

        lastDistance = 0;
        fingerOne = new Vector3();
        fingerTwo = new Vector3();

    }

    @Override
    public boolean keyDown(int keycode) {
        switch(keycode){
            // Both the pixmap brush and the knob are resized together so they stay matched.
            case Input.Keys.VOLUME_UP:Gdx.app.log(Tag,"VOL UP"); input.increaseDrawingSize(); brush.increasePaintBrushSize(); return true;
            case Input.Keys.VOLUME_DOWN: Gdx.app.log(Tag,"VOL DOWN");input.decreaseDrawingSize(); brush.decreasePaintBrushSize();return true;
            case Input.Keys.ESCAPE: return true;
            case Input.Keys.F5: return true;


        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return super.keyUp(keycode);
    }

    @Override
    public boolean keyTyped(char character) {
        return super.keyTyped(character);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if(d_touchDown) Gdx.app.log(Tag,"PainterInput: Knob Presss "+screenX+" x "+screenY+" y ");

        // Only the first two pointers get recorded positions; a third finger is counted but not
        // tracked. With fingers at (100,100) and (100,400) the starting distance is 300.
        numberofFingers++;
        if(numberofFingers == 1)
        {
            fingerOnePointer = pointer;
            fingerOne.set(screenX,screenY,0);
        }
        else if(numberofFingers == 2)
        {
            fingerTwoPointer = pointer;
            fingerTwo.set(screenX,screenY,0);
            float distance = fingerOne.dst(fingerTwo);
            lastDistance = distance;
        }



        // Checked in order: if the action is already pressed, a knob press starts a tip stroke at
        // the touch point. Otherwise a knob in drawing state makes this touch the action pointer
        // and returns, and a press while already held starts a pinch. Every case that does not
        // return takes over the knob pointer.
        if(brush.isTouched(screenX, screenY)){
            if(isActionPressed) {
                input.setTipDrawing(true);
                input.touchDown(screenX,screenY,pointer,button);
                input.setTipDrawing(false);
            } else {
                if(brush.isDrawing()){
                    DrawingStuffUnlock(pointer, button);
                    return true;
                }
                else if(isHeld)
                {
                    isPinching = true;
                }


            }
            Vector2 curr = new Vector2(screenX,screenY);
            isHeld = true;
            knobPointer = pointer;
            last = curr;
            lastKnob = curr;
            return true;

        }else if(brush.isDrawing()){
            DrawingStuffUnlock(pointer, button);
            return true;
        }

          return false;
    }

    /**
     * Marks the pointer as the action pointer. If the knob is already held, it starts the
     * DrawingInput stroke at the last knob point right away. last is non-null here because
     * touchDown sets it together with isHeld.
     */
    public void DrawingStuffUnlock(int pointer, int button) {
        if(d_touchDown) Gdx.app.log(Tag,"PainterInput: Action Presss ");
        isActionPressed = true;
        actionPointer= pointer;
        if(isHeld){
            input.setTipDrawing(true);
            input.touchDown((int)last.x,(int)last.y,pointer,button);
            input.setTipDrawing(false);
        }
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(d_touchUp) Gdx.app.log(Tag,"Left Mouse Up "+screenX+" x "+screenY+" y ");
        numberofFingers--;
        // Clamps the count back to 0 when it leaves 0..2, so unmatched events cannot leave it
        // negative; any release also ends a pinch and resets the distance.
        if(numberofFingers <0 || numberofFingers >2) numberofFingers = 0;
        lastDistance = 0;
        if(isPinching)
        {
            isPinching = false;
        }
        // Releasing a non-knob pointer while holding and drawing closes the DrawingInput stroke,
        // so it is counted.
        if(isHeld && isActionPressed && knobPointer != pointer){
            input.touchUp(screenX,screenY,pointer,button);
        }

        // Releasing the knob ends the hold and also closes any stroke in DrawingInput.
        if(knobPointer ==  pointer){
            if(d_isHeld)Gdx.app.log(Tag,"Lost Contact with button ");
            isHeld = false;
            brush.letGoKnob();
            knobPointer =-1;
            input.touchUp(screenX,screenY,pointer,button);
            return  true;
        } else if(actionPointer == pointer){
            if(d_isHeld)Gdx.app.log(Tag,"Lost Contact with TIP ");
            isActionPressed = false;
            brush.letGoAction();
            return  true;
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        // Each drag event moves the size by one step in the direction the distance changed,
        // however far the fingers moved: 300 to 320 grows it once, 320 to 310 shrinks it once, and
        // an equal distance changes nothing.
        if(isPinching){
            if(pointer == fingerOnePointer)
            {
                fingerOne.set(screenX,screenY,0);

            }

            if(pointer == fingerTwoPointer)
            {
                fingerTwo.set(screenX,screenY,0);
            }

            float distance = fingerOne.dst(fingerTwo);
            if(lastDistance>distance){
                input.decreaseDrawingSize();
                brush.decreasePaintBrushSize();
            }else if(lastDistance < distance){
                input.increaseDrawingSize();
                brush.increasePaintBrushSize();
            }
            lastDistance= distance;
            return  true;
        }

        if(d_touchDragged) Gdx.app.log(Tag,"PainterInput: Knob Dragged "+screenX+" x "+screenY+" y ");
        if(isHeld && knobPointer ==  pointer){
            Vector2 curr = new Vector2(screenX,screenY);
            // brush.move returns the tip position as floats, which are truncated to int before
            // being forwarded.
            tip = brush.move(last,curr);
                last = curr;
            if(isActionPressed){
                input.setTipDrawing(true);
                input.touchDragged((int)tip[0],(int)tip[1],pointer);
                input.setTipDrawing(false);
            }
            return true;

        } else if(isActionPressed){
            return true;
        }
        return false;
    }





}
