/*
 * Bootstraps the libGDX application and exposes its shared objects through public static fields.
 * create() initialises the engine, reads the device size to derive scale ratios against the fixed
 * 480x800 layout, loads two shader pairs and a texture atlas into one Content, and pushes a
 * CanvasState onto a new GSM. render() clears the screen, updates and draws the state stack, then
 * draws and updates the engine's loader manager with the same sprite batch. The static fields stay
 * unset until create() runs, so the static helpers and injectTurnBasedMultiplayerListener depend
 * on create() having run first.
 */
package com.solvetec.linespark;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.solvetec.app.bfUtils.BlurrableSpriteBatch;
import com.solvetec.app.bfUtils.SolvetecGraphicsModifier;
import com.solvetec.app.callbacks.PlatformInterfaceController;
import com.solvetec.app.engine.Engine;
import com.solvetec.app.handler.Content;
import com.solvetec.app.services.TurnBasedMultiplayerService;
import com.solvetec.linespark.states.CanvasState;
import com.solvetec.linespark.states.EventReceiver;
import com.solvetec.linespark.states.GSM;

public class LineSpark extends ApplicationAdapter implements SolvetecGraphicsModifier {

    private static final String Tag = LineSpark.class.getName();


    /**
     * GRAPHICS is the key the texture atlas is registered under in create().
     */
    public static final String TITLE = "Line Spark",GRAPHICS = "sprite";
    CanvasState state;
    private GSM gsm;
    /**
     * Fixed layout size; the ratios below divide these by the real device pixels.
     */
    public static final int WIDTH = 480, HEIGHT = 800;

    /**
     * These ratios are computed in create(), from the DEVICE_WIDTH and DEVICE_HEIGHT read there.
     */
    public static float SCREEN_HEIGHT_RATIO;
    public static float SCREEN_WIDTH_RATIO;

    public static final String SHADER_NAME="line";
    public static int DEVICE_WIDTH,DEVICE_HEIGHT;
    public static Application.ApplicationType appType;
    public static float blurAmount;
    public static EventReceiver events;
    public static BlurrableSpriteBatch sb;
    public static int t_seconds;
    public static Content res;
    public static PlatformInterfaceController parentContainer;
    public static TurnBasedMultiplayerService mTurnBasedMultiplayerService;


    /**
     * Only static values are stored here, so the container is already known when create() later
     * calls its onCreate().
     */
    public LineSpark(int time, PlatformInterfaceController lifeCycleCallback){
        t_seconds = time;
        parentContainer = lifeCycleCallback;
    }


    @Override
    public void create () {
        Engine.init();
        appType = Gdx.app.getType();
        DEVICE_WIDTH = Gdx.graphics.getWidth();
        DEVICE_HEIGHT = Gdx.graphics.getHeight();
        // Multiplying by 1f forces float division, since integer division would usually give 0;
        // for a 1080x1920 device the height ratio is 800/1920 ≈ 0.417 and the width ratio is
        // 480/1080 ≈ 0.444.
        SCREEN_HEIGHT_RATIO =HEIGHT/(1f*LineSpark.DEVICE_HEIGHT);
        SCREEN_WIDTH_RATIO =WIDTH/(1f*LineSpark.DEVICE_WIDTH);

        Gdx.gl.glClearColor(0.2f, 0.2f, 0.2f, 1);
        res = new Content();
        // The paint shader is registered under SHADER_NAME ("line") and the blur shader under
        // "blurShader".
        res.LoadShaders("shaders/paintVertex.glsl","shaders/paintFragment.glsl",SHADER_NAME);
        res.LoadShaders("shaders/blurVertex.glsl","shaders/blurFragment.glsl","blurShader");
        res.LoadAtlas("graphics/linespark.pack",GRAPHICS);
        gsm = new GSM();
        sb = new BlurrableSpriteBatch();
        // The event receiver and the first state share the same GSM, and pushing the state here
        // gives the first render() something to draw.
        events = new EventReceiver(gsm);
        state =  new CanvasState(gsm);
        gsm.push(state);

        // The container is told only after every resource and state exists, and only when one was
        // passed to the constructor.
        if(parentContainer!=null) parentContainer.onCreate();

    }


    /**
     * Stores the service and hands it the receiver listener taken from events, which create()
     * builds. A NullPointerException raised inside the try is caught and printed instead of
     * propagating, and the two null checks only print.
     */
    public void injectTurnBasedMultiplayerListener(TurnBasedMultiplayerService service){
        mTurnBasedMultiplayerService = service;
        if(service ==null) System.out.println("+================ Service null?");
        if(events.getmReceiverListener()==null) System.out.println("+================ Receiver Listener null");

        try{
            service.injectReceiver(events.getmReceiverListener());

        }catch (NullPointerException e){
            System.out.println("Tried to fetch from null gsm, adding  to event bus");
        }
    }


    /**
     * Forwarded only on Android with a container present; on other platforms the call does
     * nothing.
     */
    public static void sendToastMessage(String toast_message){
        if(appType==Application.ApplicationType.Android){
            if(parentContainer!=null) parentContainer.SendToast(toast_message);

        }
    }

    public static void ShowMatches(){
        if(appType==Application.ApplicationType.Android){
            if(parentContainer!=null) parentContainer.SendToast("Coming Soon");

        }
    }

    /**
     * Passes the information to the parent container (Android only).
     * @param header Header Text
     * @param information Content
     * @param show whether the information should be displayed
     */
    public static void setInformation(String header,String information,boolean show){
        if(appType==Application.ApplicationType.Android){
            if(parentContainer!=null){
                Gdx.app.log(Tag,"setInformation: "+header);
                parentContainer.setInformation(header,information,show);
            }
        }
    }



    @Override
    public void render () {
        // Clears with the grey colour set once in create().
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        gsm.update(Gdx.graphics.getDeltaTime());
        gsm.render(sb);

        // The loader manager is drawn after the states, so it appears above them, and it is drawn
        // before it is updated.
        Engine.getLoaderManager().render(sb);
        Engine.getLoaderManager().update(Gdx.graphics.getDeltaTime());
    }




    @Override
    public void setGraphicsEffectPercent(float v) {
        blurAmount = v;
        if(sb!=null) sb.setBlurAmount(blurAmount);
    }
}
