/*
 * Each frame, render either shows a splash texture and a progress bar while the asset manager
 * loads, or, once loading has finished, runs the one-time post-load setup, lets the base renderer
 * draw the world and then overlays a HUD. The HUD follows one Dribble entity, found by scanning
 * the world's entity list, and draws its health sprite, gumball count, pause or play button and a
 * pause panel whose scale ramps between 1/15 and 1 over frames. Frame counters drive the
 * animations, and the springs made by gumballGrabbed and pausePushed are stepped once per HUD
 * frame to squash and stretch parts of the HUD. While the world reports loading, a tiled level
 * background and an animated loading sprite cover the screen.
 */
package com.tellabex.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleText;
import com.tellabex.GameEngine.NumericSpring;
import com.tellabex.GameObjects.Dribble;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.Random;

public class DribbleRenderer extends GameRenderer {

    //Game Objects
    private Dribble 		dribble		= null;							    //The dribble reference
    /**
     * Tints for the health sprite, picked by the switch in render from the Dribble's health;
     * healthColor0 is also the fallback for any health outside 1 to 10.
     */
    private Color healthColor0 = new Color(0.5019608f, 0.023529412f, 0.06666667f, 1);
    private Color healthColor1 = new Color(0.6784314f, 0.16862746f, 0.050980393f, 1);
    private Color healthColor2 = new Color(0.75686276f, 0.21568628f, 0.09411765f, 1);
    private Color healthColor3 = new Color(0.8392157f, 0.40784314f, 0.15294118f, 1);
    private Color healthColor4 = new Color(0.9019608f, 0.7058824f, 0.15294118f, 1);
    private Color healthColor5 = new Color(0.9098039f, 0.91764706f, 0.21176471f, 1);
    private Color healthColor6 = new Color(0.78431374f, 0.9098039f, 0.23921569f, 1);
    private Color healthColor7 = new Color(0.6745098f, 0.91764706f, 0.28235295f, 1);
    private Color healthColor8 = new Color(0.56078434f, 0.8745098f, 0.25490198f, 1);
    private Color healthColor9 = new Color(0.41960785f, 0.87058824f, 0.1882353f, 1);
    private Color healthColor10 = new Color(0.20392157f, 0.8509804f, 0.13333334f, 1);
    /**
     * Counts every render call and is reset to 1 when pausing starts; it feeds a sine that swings
     * the pause panel back and forth.
     */
    private long pauseBackgroundRotateCount = 0;
    /**
     * Pause panel size in fifteenths, clamped to 1..15 each HUD frame, so the panel is drawn at
     * stretchMultiple / 15 of its size.
     */
    private long stretchMultiple = 1;
    /**
     * Frame counter used only for the blink cycles of the health sprite.
     */
    private long timer = 0;
    /**
     * Paused state from the previous HUD frame, used to spot the frame on which pausing begins.
     */
    private boolean lastPaused = false;
    /**
     * Both timers count down by one per HUD frame and may go negative; only values above zero have
     * an effect.
     */
    private int healthShakeTimer = 0;
    private int healthGrowTimer = 0;
    /**
     * Health seen on the previous HUD frame; a rise or fall against it starts the grow or shake
     * effect.
     */
    private int lastDribbleHealth = 10;
    private Random rand = new Random();

    /**
     * Springs stay null until first triggered; every use checks for null and adds 0 instead.
     */
    private NumericSpring pauseStretch = null;
    private NumericSpring pauseButtonStretch = null;
    private NumericSpring gumballStretch = null;

    //Other Drawing Variables
    public static int		numWallSpriteRenders	= 0;					//Number of times wall sprites are rendered
    /**
     * Counts loaded frames for the loading sprite animation and is reset to 0 if it wraps past the
     * int range.
     */
    public static int timeSinceStart = 0;
    public static DribbleText dribbleText = new DribbleText();
    /**
     * Static and only ever set to true, so once loading first finishes the loaded branch is taken
     * on every later frame and the splash delay happens only once.
     */
    private static boolean initialLoad = false;

    /**************************************************************************************************
     * DribbleRenderer Constructor - Create a new instance of the DribbleRenderer class
     * @param myWorld - the GameWorld class instance
     **************************************************************************************************/
    public DribbleRenderer(GameWorld myWorld, int gameWidth, int gameHeight) {
        super(myWorld, gameWidth, gameHeight);
    }

    /****************************************************************************************
     * Render - Draw all elements of the game to the screen
     * @param delta - time passed since last call
     ****************************************************************************************/
    public void render (float delta, float runTime) {
        // Incremented on every call, including splash frames, before any branch.
        pauseBackgroundRotateCount++;

        timer++;

        // The update() call comes first in the ||, so the asset manager is still stepped each
        // frame even after initialLoad is set.
        if(AssetLoader.assetManager.update() || initialLoad) {
            //Hold the splash screen for two seconds on first load
            if(!initialLoad){
                try {
                    // Blocks the render thread for two seconds, so the last splash frame stays on
                    // screen before the game appears.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //Set the initial load flag to true - this is only done when the game first opens
            initialLoad = true;

            // The loaded flag makes post-load setup and world initialization run once.
            if(!AssetLoader.loaded){
                AssetLoader.loaded = true;
                AssetLoader.postload();
                getMyWorld().initialize();
            }

            // Resets the batch's render call counter so it counts this frame only.
            getBatcher().totalRenderCalls = 0;

            if(!((DribbleWorld)getMyWorld()).isLoading()) {

                //Render
                super.render(delta, runTime);
            }

            // Cleared after the world is drawn, so the count covers a single frame.
            numWallSpriteRenders = 0;

            timeSinceStart++;
            if(timeSinceStart < 0) timeSinceStart = 0;

            // The HUD and pause text are skipped in debug mode; the scale is taken from a
            // 240-unit-high layout, e.g. a height of 480 gives a scale of 2.
            if(!getMyWorld().isDebug()) {

                //Set Scale of GUI
                float scale = getDimensions().y/240.0f;

                // The HUD needs a tracked Dribble that still exists and wants its UI drawn;
                // otherwise the else branch looks for one to track.
                if(this.dribble != null && this.dribble.exists() && this.dribble.getDrawingUI() && AssetLoader.isDisplayingHUD) {//Draw the dribble hud
                    getBatcher().begin();

                    // When unpausing starts, the size is capped at 15 so the shrink always begins
                    // from full size.
                    if(((DribbleWorld)getMyWorld()).getUnPausing() && this.stretchMultiple > 15) this.stretchMultiple = 15;
                    // On the first paused frame the panel restarts at 1/15 size and at the start
                    // of its sway.
                    if(((DribbleWorld) this.getMyWorld()).isPaused() && !this.lastPaused) {
                        this.pauseBackgroundRotateCount =1;
                        this.stretchMultiple = 1;
                    }

                    if(((DribbleWorld)getMyWorld()).isPaused()) this.lastPaused = true;
                    else this.lastPaused = false;

                    // Each spring is stepped exactly once per HUD frame, before its value is read
                    // below.
                    if(this.pauseStretch != null) this.pauseStretch.update();
                    if(this.pauseButtonStretch != null) this.pauseButtonStretch.update();
                    if(this.gumballStretch != null) this.gumballStretch.update();

                    // While paused the panel grows by one step per frame, from 1 to 15 in 14
                    // frames; on reaching 14 a fresh spring is made so the panel wobbles as it
                    // hits full size.
                    if(((DribbleWorld)getMyWorld()).isPaused() && !(((DribbleWorld)getMyWorld()).getUnPausing())) {
                        if(this.stretchMultiple == 14) {
                            pauseStretch = new NumericSpring(0.4f, 0.15f, 15);
                        }
                        this.stretchMultiple++;
                    }
                    else if(((DribbleWorld)getMyWorld()).getUnPausing()) {
                        // While unpausing the panel shrinks one step per frame; once it drops
                        // below 1 it is clamped and the paused state is cleared, ending the
                        // unpause.
                        this.stretchMultiple--;
                    }

                    if(this.stretchMultiple > 15) {
                        this.stretchMultiple = 15;
                    }
                    if(this.stretchMultiple < 1) {
                        this.stretchMultiple = 1;
                        ((DribbleWorld)this.getMyWorld()).setPaused(false);
                    }

                    if(((DribbleWorld) this.getMyWorld()).isPaused()) {
                        // Spring value is added to the x scale and taken from the y scale, so one
                        // axis stretches as the other squashes; e.g. stretchMultiple 7 with no
                        // spring gives 7 / 15 ≈ 0.47 on both axes, and the sine of the rotate
                        // count times 15 gives a sway of up to 15 either way.
                        AssetLoader.spritePauseBackground.drawAbsolute(getDimensions().x / 2.0f - AssetLoader.spritePauseBackground.getWidth() / 2.0f, getDimensions().y / 2.0f - AssetLoader.spritePauseBackground.getHeight() / 2.0f, 0, this.stretchMultiple / 15.0f + (this.pauseStretch == null ? 0 : this.pauseStretch.getNum()), this.stretchMultiple / 15.0f - (this.pauseStretch == null ? 0 : this.pauseStretch.getNum()), (float) Math.sin(this.pauseBackgroundRotateCount / 60.0f) * 15, AssetLoader.spritePauseBackground.getWidth() / 2.0f, AssetLoader.spritePauseBackground.getHeight() / 2.0f, this);
                    }

                    //Draw dribble health
                    Color healthBarColor = this.healthColor0;
                    // Health values without a case, such as 0 or negative, keep healthColor0.
                    switch(this.dribble.getHealth()) {
                        case 1:
                            healthBarColor = this.healthColor1;
                            break;
                        case 2:
                            healthBarColor = this.healthColor2;
                            break;
                        case 3:
                            healthBarColor = this.healthColor3;
                            break;
                        case 4:
                            healthBarColor = this.healthColor4;
                            break;
                        case 5:
                            healthBarColor = this.healthColor5;
                            break;
                        case 6:
                            healthBarColor = this.healthColor6;
                            break;
                        case 7:
                            healthBarColor = this.healthColor7;
                            break;
                        case 8:
                            healthBarColor = this.healthColor8;
                            break;
                        case 9:
                            healthBarColor = this.healthColor9;
                            break;
                        case 10:
                            healthBarColor = this.healthColor10;
                            break;
                    }
                    // A gain starts the grow effect and cancels any shake; a loss starts a
                    // 20-frame shake unless the grow effect is still running.
                    if(this.dribble.getHealth() > this.lastDribbleHealth) {
                        this.healthShakeTimer = 0;
                        this.healthGrowTimer = 13;
                    }
                    else if(this.dribble.getHealth() < this.lastDribbleHealth && this.healthGrowTimer <= 0) {
                        this.healthShakeTimer = 20;
                    }
                    // Timers drop on the same frame they are set, so a gain leaves healthGrowTimer
                    // at 12 for its first drawn frame.
                    this.healthGrowTimer--;
                    this.healthShakeTimer--;
                    this.lastDribbleHealth = this.dribble.getHealth();
                    float healthHudGrowScale = 1.0f;
                    // Grow trace: timer 12 gives 1 + 2 / 6 ≈ 1.33, 11 gives 1.5, then 10 gives 1 +
                    // 10 / 22 ≈ 1.45 easing to 1.05 at 1 and 1.0 after, so the sprite pops then
                    // settles.
                    if(this.healthGrowTimer > 10) healthHudGrowScale = 1.0f+((14-this.healthGrowTimer)/6.0f);
                    else if(this.healthGrowTimer > 0) healthHudGrowScale = 1.0f+((this.healthGrowTimer)/22.0f);
                    float healthShakeX = 0;
                    float healthShakeY = 0;
                    if(this.healthShakeTimer > 0) {
                        // Shake is larger at lower health; at health 7 each offset falls within
                        // ±1.5.
                        healthShakeX = (this.rand.nextFloat()-0.5f)*(10-this.dribble.getHealth());
                        healthShakeY = (this.rand.nextFloat()-0.5f)*(10-this.dribble.getHealth());
                    }
                    boolean healthHudBlink = false;
                    // Below 4 health the sprite blinks 20 frames out of every 40; during a shake a
                    // faster 3-on, 3-off cycle overrides it.
                    if(this.dribble.getHealth() < 4) {
                        if(this.timer % 40 > 19) healthHudBlink = true;
                        else healthHudBlink = false;
                    }
                    if(this.healthShakeTimer > 0) {
                        if(this.timer % 6 > 2) healthHudBlink = true;
                        else healthHudBlink = false;
                    }
                    // Higher health picks a lower frame index, e.g. with 12 frames, health 3 gives
                    // frame 8; a blink forces frame 10.
                    int healthHudFrame = this.dribble.getHealthSprite().getFrames() - (this.dribble.getHealth() + 1);
                    if(healthHudBlink) healthHudFrame = 10;
                    // Drawn 5 scaled units from the corner plus the shake offset, grown evenly on
                    // both axes.
                    this.dribble.getHealthSprite().drawAbsolute(5*scale+healthShakeX, 5*scale+healthShakeY, healthHudFrame, scale * healthHudGrowScale, scale * healthHudGrowScale, 0, 0, 0, healthBarColor, this);

                    //Draw the number of gumballs collected in numerical form
                    Color textColor = AssetLoader.greenTextColor;
                    // Gumball count and button use the menu color while paused and the green text
                    // color otherwise.
                    if(((DribbleWorld) this.getMyWorld()).isPaused()) textColor = AssetLoader.menuTextDefaultColor;
                    else textColor = AssetLoader.greenTextColor;
                    // Count is right-aligned by allowing 15 scaled units per digit plus a 5-unit
                    // margin, e.g. 123 gumballs at scale 2 starts 100 units from the right edge;
                    // the gumball icon just after sits 25 units further left, and the spring
                    // squashes the text and lifts it by spring × scale × 14.
                    dribbleText.drawAbsolute(this, getMyWorld().getGameDimensions().x - Integer.toString(this.dribble.getGumballsCollected()).length() * 15 * scale - 5 * scale, 18*scale + ((scale-1)*10) -  (this.gumballStretch == null ? 0 : this.gumballStretch.getNum()) * scale * 14, Integer.toString(this.dribble.getGumballsCollected()), scale + (this.gumballStretch == null ? 0 : this.gumballStretch.getNum()) * scale, scale - (this.gumballStretch == null ? 0 : this.gumballStretch.getNum()) * scale, 0, DribbleText.Align.LEFT, DribbleText.Align.CENTER, 20, textColor);

                    // Pause icon is shown while playing and the play icon while paused, both
                    // centered horizontally and stretched by the button spring.
                    if(!((DribbleWorld) this.getMyWorld()).isPaused()) AssetLoader.spritePause.drawAbsolute(getMyWorld().getGameDimensions().x / 2.0f - AssetLoader.spritePause.getWidth() * scale / 2.0f, 5*scale, 0, scale + (this.pauseButtonStretch == null ? 0 : this.pauseButtonStretch.getNum()) * scale, scale - (this.pauseButtonStretch == null ? 0 : this.pauseButtonStretch.getNum()) * scale, 0, AssetLoader.spritePause.getWidth() / 2.0f, AssetLoader.spritePause.getHeight() / 2.0f, textColor, this);
                    else AssetLoader.spritePlay.drawAbsolute(getMyWorld().getGameDimensions().x / 2.0f - AssetLoader.spritePlay.getWidth() * scale / 2.0f, 5*scale, 0, scale + (this.pauseButtonStretch == null ? 0 : this.pauseButtonStretch.getNum()) * scale, scale - (this.pauseButtonStretch == null ? 0 : this.pauseButtonStretch.getNum()) * scale, 0, AssetLoader.spritePlay.getWidth() / 2.0f, AssetLoader.spritePlay.getHeight() / 2.0f, textColor, this);

                    //Draw the little gumball in the top right
                    AssetLoader.spriteGumballUI.drawAbsolute(getMyWorld().getGameDimensions().x - Integer.toString(this.dribble.getGumballsCollected()).length() * 15 * scale - 25 * scale - 5 * scale, 5*scale, this.dribble.getRandomGumballFrame(), scale, scale, 0, 0, 0, this);

                    getBatcher().end();
                }
                else {
                    //Look for an existing Dribble to draw the HUD for
                    for(Entity temp: this.getMyWorld().getEntityList()) {
                        // The loop has no break, so the last existing Dribble in the list is
                        // tracked; its health is copied so the first HUD frame shows no grow or
                        // shake.
                        if(temp instanceof Dribble) {
                            if(temp.exists()) {
                                this.dribble = (Dribble) temp;
                                this.lastDribbleHealth = this.dribble.getHealth();
                            }
                        }
                    }
                }

                //Draw the pause text
                if(((DribbleWorld) this.getMyWorld()).isPaused()) {
                    // Pause text is drawn even when the HUD is not, in its own batch pass.
                    this.getBatcher().begin();
                    dribbleText.drawAbsolute(this, getDimensions().x / 2.0f, getDimensions().y / 2.0f - 10.0f, "Paused", scale, scale, 0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 20, AssetLoader.menuTextDefaultColor);
                    dribbleText.drawAbsolute(this, getDimensions().x - 10.0f, getDimensions().y - 20.0f, "Main Menu", scale, scale, 0, DribbleText.Align.RIGHT, DribbleText.Align.RIGHT, 20, AssetLoader.menuTextDefaultColor);

                    this.getBatcher().end();
                }
            }

            // Loading overlay is drawn last so it covers the world and HUD, using the camera
            // centered on the game area and the selected world's background and text color.
            if(((DribbleWorld) this.getMyWorld()).isLoading()) {
                this.getBatcher().begin();
                this.setCamPos(new Vector2(this.getMyWorld().getGameDimensions().x / 2.0f, this.getMyWorld().getGameDimensions().y / 2.0f));
                AssetLoader.menuLevelBackgrounds.get(((DribbleWorld) this.getMyWorld()).getSelectedWorld()).drawTiled(0, 0, 0, this.getMyWorld().getGameDimensions().x, this.getMyWorld().getGameDimensions().y, this);
                // Batch color is saved and restored so the white used here does not tint later
                // draws.
                Color previousColor = new Color(this.getBatcher().getColor());
                this.getBatcher().setColor(Color.WHITE);
                // Frame index steps every 15 frames through 0, 1, 2.
                AssetLoader.spriteLoading.draw(this.getMyWorld().getGameDimensions().x / 2.0f - AssetLoader.spriteLoading.getWidth() / 2.0f, this.getMyWorld().getGameDimensions().y / 2.0f - AssetLoader.spriteLoading.getHeight() / 2.0f, (timeSinceStart / 15) % 3, 1, 1, 0, 0, 0, AssetLoader.menuTextColors.get(((DribbleWorld) this.getMyWorld()).getSelectedWorld()), this);
                this.getBatcher().setColor(previousColor);
                this.getBatcher().end();
            }
        }
        else {
            // Only reached before the first completed load, since afterwards initialLoad forces
            // the other branch.
            if(!initialLoad) {
                //Draw the loading screen

                //Clear the draw color
                Gdx.gl.glClearColor(Color.BLACK.r, Color.BLACK.g, Color.BLACK.b, 1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                this.getBatcher().begin();
                // Texture is drawn at twice its size and offset by one full width and height so
                // its center lands on the screen center; the last argument flips it vertically.
                this.getBatcher().draw(AssetLoader.wojworksTexture, getDimensions().x / 2.0f - AssetLoader.wojworksTexture.getWidth(), getDimensions().y / 2.0f - AssetLoader.wojworksTexture.getHeight(), AssetLoader.wojworksTexture.getWidth() * 2.0f, AssetLoader.wojworksTexture.getHeight() * 2.0f, 0, 0, AssetLoader.wojworksTexture.getWidth(), AssetLoader.wojworksTexture.getHeight(), false, true);
                this.getBatcher().end();

                // Auto shape type is needed for the set call below to switch the renderer to
                // filled shapes.
                this.getShapeRenderer().setAutoShapeType(true);
                this.getShapeRenderer().begin();
                this.getShapeRenderer().set(ShapeRenderer.ShapeType.Filled);
                this.getShapeRenderer().setColor(Color.WHITE);
                // Bar width is screen width times load progress from 0 to 1, e.g. half loaded on a
                // 400-wide screen gives 200, drawn 10 units high at y 210.
                this.getShapeRenderer().rect(0, 210, this.getDimensions().x * AssetLoader.assetManager.getProgress(), 10);
                this.getShapeRenderer().end();
            }
        }
    }

    public void gumballGrabbed() {
        // Replaces any running gumball spring, so a new grab restarts the counter's squash from
        // the start; render steps it each HUD frame.
        this.gumballStretch = new NumericSpring(0.4f, 0.5f, 15);
    }

    public void pausePushed() {
        // Replaces the pause button spring, restarting its squash each time pause is pushed.
        this.pauseButtonStretch = new NumericSpring(0.4f, 0.95f, 15);
    }

}
