/*
 * Runs the title screen: it reuses or builds a tiling background, draws the title and a "TAP"
 * prompt, and on a touch-up jumps the camera away before loading world select. Camera transitions
 * and background scrolling follow the same frame-counted JUMPIN scheme as the other menus. While
 * idle and not touched, a countdown runs; when it expires, a chain of cutscene slides is spawned.
 * During the slides, touches are ignored and draw() only blackens the screen. The slides' end
 * callback restores the title and restarts the countdown.
 */
package com.tellabex.GameObjects.Menus;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleText;
import com.tellabex.GameEngine.NumericSpring;
import com.tellabex.GameObjects.Slideshow;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;

public class TitleMenu extends Menu
{
    //instance vars
    private DribbleText dribbleText = new DribbleText();
    private int animationTimer = -1;    //if < 0 then no anim done, else anim frame
    /**
     * 180 * 30 = 5400 idle updates before the cutscene starts; the slideshow's end callback resets
     * it to the same value.
     */
    private int slideTimer = 180*30;
    private boolean isOpeningAnimation = true;      //true if opening, false if exiting
    /**
     * While true, touches are ignored, the countdown cannot restart the slideshow, and draw()
     * replaces the title with black triangles.
     */
    private boolean slidesRunning = false;
    private DribbleWorld.TransitionAnimation animationType = null;
    private DribbleWorld.Menu menuExitingTo = null;
    private NumericSpring spring = null;

    public TitleMenu(GameWorld myWorld)
    {
        super(myWorld);
        setForceUpdate(true);
    }

    public TitleMenu(GameWorld myWorld, DribbleWorld.TransitionAnimation openingAnimation)
    {
        super(myWorld);
        setForceUpdate(true);

        // Only this constructor builds the spring, and only here can an opening transition begin,
        // which is the only place the spring is read.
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
        // Creates the default tiling background only when the previous menu did not hand one over.
        if(getBackground() == null)
        {
            setBackground(new Background(AssetLoader.menuDefaultBackground));
            getBackground().setTilingX(true);
            getBackground().setTilingY(true);

            // Centres the texture horizontally: offset x = -(gameWidth/2 - textureWidth/2).
            getBackground().setOffset(new Vector2(-(getWorld().getGameDimensions().x/2f - getBackground().getTemplate().getWidth()/2f), 0));
        }
        getWorld().addBackground(getBackground());
    }

    //called every frame - used to handle touchscreen input, etc
    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents)   //touchEventList is a list of all touch events since the last frame
    {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        // Copied so camYChange below measures only what this frame's setCamPos calls did.
        Vector2 previousCamPos = new Vector2(getWorld().getCamPos(false));

        //handle animation
        if(animationTimer >= 0)
        {
            if (animationType == DribbleWorld.TransitionAnimation.JUMPIN)
            {
                if(isOpeningAnimation)
                {
                    // Opening: (20 - t)^2 - 25 lowers the camera from 375 above centre at t=0 to
                    // exactly centre at t=15.
                    if (animationTimer <= 15)
                    {
                        //let offScreenAnim (upAn) = (frames - currentFrame - delay)^2 - 25
                        getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2f, getWorld().getGameDimensions().y / 2f + ((float) Math.pow(30 - animationTimer - 10, 2) - 25f)));
                    } else
                    {
                        // From frame 16 the spring drives the offset; getNum() is sampled before
                        // update() advances it.
                        getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2f, getWorld().getGameDimensions().y / 2f - spring.getNum()));
                        spring.update();
                    }
                }else
                {
                    // Exit: dips 25 at t=5, returns to centre at t=10 and rises to 600 above
                    // centre by t=30.
                    getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2f, getWorld().getGameDimensions().y / 2f + ((float)Math.pow(animationTimer-5, 2)-25f)));
                }
            }

            animationTimer++;
            // The timer stops after frame 30; the camera is recentred, and for an exit the
            // world-select menu is loaded with the same background.
            if(animationTimer > 30)  //end of animation
            {
                animationTimer = -1;
                getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2f, getWorld().getGameDimensions().y / 2f));

                if(!isOpeningAnimation && menuExitingTo != null)
                {
                    ((DribbleWorld)getWorld()).loadMenu(menuExitingTo, DribbleWorld.TransitionAnimation.JUMPIN, getBackground(), null);
                }
            }

        }

        // Scrolls 0.5 per frame and subtracts the camera's vertical change, e.g. a 20-unit camera
        // drop adds 19.5 to the offset.
        float camYChange = getWorld().getCamPos(false).y - previousCamPos.y;

        //scroll background
        getBackground().setOffset(new Vector2(getBackground().getOffset().x, getBackground().getOffset().y - .5f - camYChange));

        if(animationTimer < 0)  //stop input during anim
        {
            for (TouchEvent touchEvent : touchEventList) //when the screen is touched
            {
                // The first touch-up starts the exit; touch-ups while slides run are skipped.
                if (touchEvent.type == TouchEvent.Type.TOUCH_UP && !slidesRunning)
                {
                    //down animation
                    menuExitingTo = DribbleWorld.Menu.WORLDSELECT;
                    animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                    isOpeningAnimation = false;
                    animationTimer = 0;

                    //play sound
                    AssetLoader.soundUISelect.play(AssetLoader.soundVolume);
                    // Returning skips the slideshow countdown for this frame.
                    return;
                }

            }

            //count down timer, start slides when it runs out
            slideTimer--;
            // The countdown keeps decreasing while slides run; only the slidesRunning guard stops
            // a second slideshow from starting.
            if(slideTimer < 0 && !slidesRunning)
                startSlideshow();

        }
    }

    //called every frame - used to draw stuff on screen
    @Override
    public void draw(GameRenderer renderer)
    {
        // When slides are running, the base menu draw, the title and the prompt are all skipped.
        if(!slidesRunning)
        {
            super.draw(renderer);

            //draw title
            AssetLoader.spriteTitle.draw(getWorld().getGameDimensions().x / 2f - AssetLoader.spriteTitle.getWidth() / 2f,
                    getWorld().getGameDimensions().y / 2f - AssetLoader.spriteTitle.getHeight() / 2f, 1, 1, 1, 0, 0, 0, renderer);

            //draw tap to start label
            dribbleText.draw(renderer, getWorld().getGameDimensions().x/2f, getWorld().getGameDimensions().y*4f/5f, "TAP", 1f, 1f, 0f,
                    DribbleText.Align.CENTER, DribbleText.Align.CENTER, 20, AssetLoader.menuTextDefaultColor);
        }else
        {
            //draw triangles covering the screen behind the slides
            AssetLoader.spriteBlack.drawMonocolorTriangle(0, 0, 0, getWorld().getGameDimensions().y, getWorld().getGameDimensions().x, 0, 1f, renderer);
            // This second triangle uses the other corners, so together the two triangles fill the
            // whole gameWidth by gameHeight rectangle.
            AssetLoader.spriteBlack.drawMonocolorTriangle(getWorld().getGameDimensions().x, getWorld().getGameDimensions().y, 0,
                    getWorld().getGameDimensions().y, getWorld().getGameDimensions().x, 0, 1f, renderer);

        }
    }

    /**
     * Builds the cutscene chain and puts only its first slide in the world; the chain's links and
     * its end callback carry the rest.
     */
    private void startSlideshow()
    {
        //transition type used by most slides
        Slideshow.TransitionType transition = Slideshow.TransitionType.FADE_INTO;

        //set up each slide of the opening cutscene
        Slideshow slide1 = new Slideshow(getWorld());
        // Only the first slide sets an opening transition (a 20-long fade); the other slides set
        // only their exit.
        slide1.setSprite(AssetLoader.spriteOpeningCutscene1);
        slide1.setInitialTransition(transition);
        slide1.setInitialTransitionTime(20);
        slide1.setBetweenTime(135);
        slide1.setAfterTransition(transition);
        slide1.setAfterTransitionTime(20);
        slide1.setSecondarySlideSprite(AssetLoader.spriteOpeningCutscene1b);
        slide1.setForcedEnd(true);

        // Leaves through a horizontal-sprite transition using the bot sprite rather than the
        // shared fade.
        Slideshow slide2 = new Slideshow(getWorld());
        slide2.setSprite(AssetLoader.spriteOpeningCutscene2);
        slide2.setBetweenTime(135);
        slide2.setAfterTransition(Slideshow.TransitionType.HORIZONTAL_SPRITE);
        slide2.setAfterTransitionTime(20);
        slide2.setHorizontalSprite(AssetLoader.spriteCutsceneBot);
        slide2.setSecondarySlideSprite(AssetLoader.spriteOpeningCutscene2b);
        slide2.setForcedEnd(true);

        // The only slide given a blinking sprite, with blinking time 10.
        Slideshow slide3 = new Slideshow(getWorld());
        slide3.setSprite(AssetLoader.spriteOpeningCutscene3);
        slide3.setBetweenTime(135);
        slide3.setAfterTransition(transition);
        slide3.setAfterTransitionTime(20);
        slide3.setBlinkingTime(10);
        slide3.setBlinkingSprite(AssetLoader.spriteOpeningCutscene3b);
        slide3.setForcedEnd(true);

        Slideshow slide5 = new Slideshow(getWorld());
        slide5.setSprite(AssetLoader.spriteOpeningCutscene4);
        slide5.setBetweenTime(135);
        slide5.setAfterTransition(transition);
        slide5.setAfterTransitionTime(20);
        slide5.setSecondarySlideSprite(AssetLoader.spriteOpeningCutscene4b);
        slide5.setForcedEnd(true);

        // From here on the hold time drops from 135 to 60.
        Slideshow slide6 = new Slideshow(getWorld());
        slide6.setSprite(AssetLoader.spriteOpeningCutscene5);
        slide6.setBetweenTime(60);
        slide6.setAfterTransition(transition);
        slide6.setAfterTransitionTime(20);
        slide6.setForcedEnd(true);

        Slideshow slide7 = new Slideshow(getWorld());
        slide7.setSprite(AssetLoader.spriteOpeningCutscene6);
        slide7.setBetweenTime(60);
        slide7.setAfterTransition(transition);
        slide7.setAfterTransitionTime(20);
        slide7.setForcedEnd(true);

        Slideshow slide8 = new Slideshow(getWorld());
        slide8.setSprite(AssetLoader.spriteOpeningCutscene7);
        slide8.setBetweenTime(60);
        // The last slide closes with the circle transition instead of the fade.
        slide8.setAfterTransition(Slideshow.TransitionType.CIRCLE);
        slide8.setAfterTransitionTime(20);
        slide8.setForcedEnd(true);

        // Set before the chain is built and spawned, so update and draw switch to slideshow mode
        // from the next frame.
        slidesRunning = true;
        // Each setNextSlide result gets the next link, and the end function is attached to the
        // result of the last link.
        slide1.setNextSlide(slide2).setNextSlide(slide3).setNextSlide(slide5).setNextSlide(slide6).setNextSlide(slide7)
                .setNextSlide(slide8).setEndFunction(new Runnable() {
            @Override
            public void run() {
                // Hands control back to the title screen and restarts the full 5400-update
                // countdown.
                slidesRunning = false;
                slideTimer = 180*30;
            }
        });

        //place the first one in the world
        getWorld().createEntity(slide1);
    }
}
