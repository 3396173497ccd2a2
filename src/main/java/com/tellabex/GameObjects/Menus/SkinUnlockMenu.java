/*
 * Shows the skin-unlock screen: onCreate builds or reuses a tiling background, centres a gumball
 * machine (golden or omnibus if flagged) and plays the unlock sound. update() then runs a camera
 * "jump" transition frame by frame and scrolls the background to follow the camera. Once no
 * transition is running, a touch-up first rushes the machine and later picks the next menu through
 * the world's unlock chain. Choosing the next menu starts the exit transition, and the next menu
 * is loaded only when that transition's last frame has passed.
 */
package com.tellabex.GameObjects.Menus;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleText;
import com.tellabex.GameEngine.NumericSpring;
import com.tellabex.GameObjects.GumballMachine;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;

public class SkinUnlockMenu extends Menu
{
    //instance vars
    private DribbleText dribbleText = new DribbleText();
    /**
     * Counts frames 0 to 30 of the current transition; after frame 30 it returns to -1, and touch
     * input is handled only while it is negative.
     */
    private int animationTimer = -1;    //if < 0 then no anim done, else anim frame
    private boolean isOpeningAnimation = true;      //true if opening, false if exiting
    /**
     * Read only in onCreate, so unlockGolden or unlockOmnibus must be called before the menu is
     * created; if both are set, golden wins.
     */
    private boolean unlockingGolden = false;
    private boolean unlockingOmnibus = false;
    private DribbleWorld.TransitionAnimation animationType = null;
    private DribbleWorld.Menu menuExitingTo = null;
    private GumballMachine gumMachine = null;
    /**
     * Only the two-argument constructor creates this, and only the opening transition reads it,
     * which only that constructor can start.
     */
    private NumericSpring spring = null;

    public SkinUnlockMenu(GameWorld myWorld)
    {
        super(myWorld);
        setForceUpdate(true);
    }

    public SkinUnlockMenu(GameWorld myWorld, DribbleWorld.TransitionAnimation openingAnimation)
    {
        super(myWorld);
        setForceUpdate(true);

        //create spring
        spring = new NumericSpring(0.40f, 27f, 15);

        if(openingAnimation != null)
        {
            animationTimer = 0;
            animationType = openingAnimation;
        }
    }

    //called when menu is created - override to fill menu with elements
    @Override
    public void onCreate()
    {
        if(getBackground() == null)
        {
            setBackground(new Background(AssetLoader.menuDefaultBackground));
            getBackground().setTilingX(true);
            getBackground().setTilingY(true);

            // Shifts the tiles so the texture is centred horizontally, e.g. game width 480 and
            // texture width 256 give an x offset of -(240 - 128) = -112.
            getBackground().setOffset(new Vector2(-(getWorld().getGameDimensions().x/2f - getBackground().getTemplate().getWidth()/2f), 0));
        }
        // Added whether it was just built or already set, so a background handed over by the
        // previous menu keeps scrolling without a jump.
        getWorld().addBackground(getBackground());

        //create gumball machine
        gumMachine = new GumballMachine(getWorld());
        gumMachine.setPos(getWorld().getGameDimensions().x/2f - gumMachine.getSprite().getWidth()/2f, 50, false);

        //set gumball machine type
        if(unlockingGolden)
            gumMachine.unlockGolden();
        else if(unlockingOmnibus)
            gumMachine.unlockOmnibus();

        getWorld().createEntity(gumMachine);

        //play sound
        AssetLoader.soundUnlockSkin.play(AssetLoader.soundVolume * AssetLoader.vlmUnlockSkin);
    }

    //called every frame - used to handle touchscreen input, etc
    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents)   //touchEventList is a list of all touch events since the last frame
    {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        // Copied so this frame's camera change can still be measured after setCamPos has run
        // below.
        Vector2 previousCamPos = new Vector2(getWorld().getCamPos(false));

        //handle animation
        if(animationTimer >= 0)
        {
            if (animationType == DribbleWorld.TransitionAnimation.JUMPIN)
            {
                if(isOpeningAnimation)
                {
                    // Frames 0-15 drop the camera from (20 - t)^2 - 25 above centre, i.e. 375 at
                    // t=0 and 0 at t=15.
                    if (animationTimer <= 15)
                    {
                        //let offScreenAnim (upAn) = (frames - currentFrame - delay)^2 - 25
                        getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2f, getWorld().getGameDimensions().y / 2f + ((float) Math.pow(30 - animationTimer - 10, 2) - 25f)));
                    } else
                    {
                        // Frames 16-30 hand the offset to the spring; the value is read before
                        // update(), so each frame uses the previous step's result.
                        getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2f, getWorld().getGameDimensions().y / 2f - spring.getNum()));
                        spring.update();
                    }
                }else
                {
                    // Exit curve (t - 5)^2 - 25: 0 at t=0, a 25-unit dip at t=5, back to 0 at
                    // t=10, then climbing to 600 at t=30.
                    getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2f, getWorld().getGameDimensions().y / 2f + ((float)Math.pow(animationTimer-5, 2)-25f)));
                }
            }

            animationTimer++;
            // After frame 30 the camera snaps back to centre; on exit the shared background goes
            // with the next menu's opening jump.
            if(animationTimer > 30)     //end of animation
            {
                animationTimer = -1;
                getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2f, getWorld().getGameDimensions().y / 2f));

                if(!isOpeningAnimation && menuExitingTo != null)
                {
                    ((DribbleWorld)getWorld()).loadMenu(menuExitingTo, DribbleWorld.TransitionAnimation.JUMPIN, getBackground(), null);
                }
            }

        }

        // Each frame the background moves 0.5 down plus the inverse of the camera's vertical move,
        // e.g. a camera rise of 10 shifts the offset by -10.5.
        float camYChange = getWorld().getCamPos(false).y - previousCamPos.y;

        //scroll background
        getBackground().setOffset(new Vector2(getBackground().getOffset().x, getBackground().getOffset().y - .5f - camYChange));

        if(animationTimer < 0)  //stop input during anim
        {
            for (TouchEvent touchEvent : touchEventList) //when the screen is touched
            {
                if (touchEvent.type == TouchEvent.Type.TOUCH_UP)
                {
                    // Every touch-up in the frame's list calls rush() while the machine is not
                    // done.
                    if(!gumMachine.isDone())    //rush gumball machine
                    {
                        gumMachine.rush();
                    }else   //exit using appropriate animation
                    {
                        //find next menu to load & unlock items if necessary
                        switch(((DribbleWorld)getWorld()).unlockChain())
                        {
                            // unlockChain 1 unlocks golden and 2 unlocks omnibus, each reloading
                            // this menu for the next reveal; any other value goes to skin select.
                            case 1: //golden
                                ((DribbleWorld)getWorld()).setGoldenSkinUnlocked(true);
                                menuExitingTo = DribbleWorld.Menu.SKINUNLOCK;
                                break;
                            case 2: //omnibus
                                ((DribbleWorld)getWorld()).setOmnibusSkinUnlocked(true);
                                menuExitingTo = DribbleWorld.Menu.SKINUNLOCK;
                                break;
                            default: //nothing more to unlock, so go to skin select
                                menuExitingTo = DribbleWorld.Menu.SKINSELECT;
                                break;
                        }

                        // Reuses the timer for the exit; isOpeningAnimation false selects the
                        // rising curve and triggers loadMenu once the transition ends.
                        animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                        isOpeningAnimation = false;
                        animationTimer = 0;

                        //play sound
                        AssetLoader.soundUISelect.play(AssetLoader.soundVolume);
                        // Leaves the touch loop, so further touch-ups this frame cannot restart
                        // the exit or call unlockChain again.
                        break;
                    }
                }
            }

        }
    }

    //called every frame - used to draw stuff on screen
    @Override
    public void draw(GameRenderer renderer)
    {
        super.draw(renderer);


    }

    public void unlockGolden()
    {
        unlockingGolden = true;
    }

    public void unlockOmnibus()
    {
        unlockingOmnibus = true;
    }
}
