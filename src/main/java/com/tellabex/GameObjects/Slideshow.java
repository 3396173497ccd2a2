/*
 * Plays one slide of a chained slideshow as a world entity, where a frame counter steps it through
 * a fade-in phase, a hold phase and an exit phase. update advances the counter and handles taps,
 * and draw chooses what to render for the current phase. Each slide fits its main sprite to the
 * game area and can add a secondary sprite, a blinking sprite and positioned texts, which
 * drawSlide renders together at one opacity. When the counter reaches the sum of the three phase
 * lengths, the slide adds its successor to the world, runs its end callback and destroys itself,
 * so a chain built with setNextSlide plays in order. Some exit transitions draw the successor
 * before it is added, which lets the two slides blend.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.DribbleText;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;

public class Slideshow extends DribbleEntity {
    /**
     * Picks how a phase is drawn; in the fade-in phase only FADE_BLACK, FADE_WHITE and FADE_INTO
     * draw anything, while all five have their own exit-phase handling.
     */
    public enum TransitionType {
        FADE_BLACK,
        FADE_WHITE,
        FADE_INTO,
        CIRCLE,
        HORIZONTAL_SPRITE
    }


    /**
     * Phase lengths count update calls, not seconds, because timer grows by one per update
     * whatever delta is; with all three at zero the slide ends on its first update.
     */
    private int initialTransitionTime = 0;
    private int betweenTime = 0;
    private int afterTransitionTime = 0;
    /**
     * Length of each on and off block of the hold-phase blink; it is an integer divisor, so it
     * must stay non-zero while a blinking sprite is set.
     */
    private int blinkingTime = 30;
    private int timer = 0;
    /**
     * Uniform fit scale and centering offsets set by setSprite; the main, secondary and blinking
     * sprites and every text position are placed relative to these.
     */
    private float scale = 1;
    private float xOffset = 0;
    private float yOffset = 0;
    /**
     * Sweep parameters set by setHorizontalSprite; the sprite travels from horXOffset minus this
     * half width to horXOffset plus it over the exit phase.
     */
    private float halfHorizontalScaledWidth = 1;
    private float horScale = 1;
    private float horXOffset = 0;
    /**
     * Equals the hold-phase formula at its first frame, (60 - 0) / 12 = 5, so the secondary sprite
     * carries on from where the fade-in left it.
     */
    private float startSecondaryYOffset = 5;
    /**
     * When true, a tap in the hold phase ends this slide and every later one at once instead of
     * skipping to the exit transition.
     */
    private boolean forcedEnd = false;

    /**
     * Each must be non-null whenever the matching phase length is positive, because draw switches
     * on it.
     */
    private TransitionType initialTransition = null;
    private TransitionType afterTransition = null;

    private Slideshow nextSlide = null; // null at end of slideshow

    private Sprite horizontalSprite = null;
    private Sprite blinkingSprite = null;
    private Sprite secondarySlideSprite = null;

    private Runnable endFunction = null;

    /**
     * Four parallel lists filled in lockstep by addText; entry i of each describes the same text,
     * and drawSlide relies on them having equal length.
     */
    private List<DribbleText> textList = new ArrayList<>();
    private List<Vector2> textPositions = new ArrayList<>();
    private List<String> textStrings = new ArrayList<>();
    private List<Float> textScales = new ArrayList<>();
    /**
     * Copies, so that setting their alpha each frame leaves the shared AssetLoader color and
     * Color.WHITE unchanged.
     */
    private Color dribbleTextColor = AssetLoader.greenTextColor.cpy();
    private Color tintColor = Color.WHITE.cpy();


    public Slideshow(GameWorld myWorld) {
        super(myWorld);
    }

    /**
     * Returns the successor rather than this, so a chain reads
     * first.setNextSlide(second).setNextSlide(third).
     */
    public Slideshow setNextSlide(Slideshow nextSlide) {
        this.nextSlide = nextSlide;
        return nextSlide;
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
                       List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown,
                       List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        // Advance before the end test, so a slide whose phases total N frames finishes on its Nth
        // update.
        timer++;

        // The successor enters the world only here; until then it is a plain object that draw may
        // render during the exit transition.
        if (timer >= initialTransitionTime + betweenTime + afterTransitionTime) {
            if (nextSlide != null) {
                getWorld().createEntity(nextSlide);
            }
            if (endFunction != null) {
                endFunction.run();
            }
            destroy();
        }

        // Taps count only in the hold phase; a release or DEAD event moves timer to the first exit
        // frame, so the exit transition still plays.
        if (timer >= initialTransitionTime && timer < initialTransitionTime + betweenTime) {
            for (TouchEvent touchEvent: touchEventList) {
                if ((touchEvent.type == TouchEvent.Type.TOUCH_UP || touchEvent.type == TouchEvent.Type.DEAD)) {
                    if (!forcedEnd) {
                        timer = initialTransitionTime + betweenTime;
                    } else {
                        // The break stops the loop because the whole chain has already been ended.
                        forceEnd();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Ends this slide and, recursively, every later one: each runs its end callback and is
     * destroyed without adding its successor to the world.
     */
    private void forceEnd() {
        if (endFunction != null) {
            endFunction.run();
        }
        if (nextSlide != null) {
            nextSlide.forceEnd();
        }
        destroy();
    }

    /**
     * Picks the drawing by phase; once timer reaches the total length nothing is drawn.
     */
    @Override
    public void draw(GameRenderer renderer) {
        float secondarySpriteY;
        // Opacity rises as timer / initialTransitionTime, e.g. frame 15 of 30 gives 0.5;
        // FADE_WHITE first fills the area with two white triangles so the slide fades in over
        // white.
        if (timer < initialTransitionTime) {
            switch (initialTransition) {
                case FADE_BLACK:
                    drawSlide(renderer, (float) timer / initialTransitionTime, startSecondaryYOffset);
                    break;
                case FADE_WHITE:
                    AssetLoader.spriteWhite.drawMonocolorTriangle(0, 0,
                            0, getWorld().getGameDimensions().y,
                            getWorld().getGameDimensions().x, 0, 1, renderer);
                    AssetLoader.spriteWhite.drawMonocolorTriangle(0, getWorld().getGameDimensions().y,
                            getWorld().getGameDimensions().x, 0,
                            getWorld().getGameDimensions().x, getWorld().getGameDimensions().y, 1, renderer);
                    drawSlide(renderer, (float) timer / initialTransitionTime, startSecondaryYOffset);
                    break;
                case FADE_INTO:
                    drawSlide(renderer, (float) timer / initialTransitionTime, startSecondaryYOffset);
                    break;
                default:
                    break;
            }
        } else if (timer < initialTransitionTime + betweenTime) {
            // The secondary sprite offset drops from 5 to 0 over the first 60 hold frames, e.g. 30
            // frames in gives 30 / 12 = 2.5; past 60 it clamps at 0.
            secondarySpriteY = (60 - (timer - initialTransitionTime)) / 12f;
            if (secondarySpriteY < 0) {
                secondarySpriteY = 0;
            }
            // Integer division numbers the blink blocks: even blocks show the blinking sprite over
            // the full-opacity background with no main sprite or texts, odd blocks the normal
            // slide, so with blinkingTime 30 frames 0 to 29 blink and 30 to 59 show the slide.
            if (blinkingSprite != null && !isOdd((timer - initialTransitionTime) / blinkingTime)) {
                tintColor.a = 1;
                AssetLoader.menuDefaultBackground.drawTiled(0, 0, 0,
                        getWorld().getGameDimensions().x, getWorld().getGameDimensions().y, tintColor, renderer);
                blinkingSprite.drawAbsolute(xOffset, yOffset, 0, scale, scale, 0, 0, 0, renderer);
            } else {
                drawSlide(renderer, 1, secondarySpriteY);
            }
        } else if (timer < initialTransitionTime + betweenTime + afterTransitionTime) {
            // In this phase e = timer - initialTransitionTime - betweenTime runs from 0 to
            // afterTransitionTime - 1; FADE_BLACK draws nothing extra and FADE_WHITE lays down a
            // white fill, then both fall through to the split fade below, while the other cases
            // draw and return.
            switch (afterTransition) {
                case FADE_BLACK:
                    break;
                case FADE_WHITE:
                    AssetLoader.spriteWhite.drawMonocolorTriangle(0, 0,
                            0, getWorld().getGameDimensions().y,
                            getWorld().getGameDimensions().x, 0, 1, renderer);
                    AssetLoader.spriteWhite.drawMonocolorTriangle(0, getWorld().getGameDimensions().y,
                            getWorld().getGameDimensions().x, 0,
                            getWorld().getGameDimensions().x, getWorld().getGameDimensions().y, 1, renderer);
                    break;
                case FADE_INTO:
                    // Cross-fade: this slide's opacity is (after - e) / after and the successor's
                    // is e / after, e.g. with after 20 and e 5 they are 0.75 and 0.25.
                    drawSlide(renderer, (float)(afterTransitionTime - (timer - initialTransitionTime - betweenTime)) / afterTransitionTime, 0);
                    if (nextSlide != null) {
                        nextSlide.drawSlide(renderer, (float)(timer - initialTransitionTime - betweenTime) / afterTransitionTime, startSecondaryYOffset);
                    }
                    return;
                case CIRCLE:
                    drawSlide(renderer, 1, 0);
                    // Shrinks from (after - 1) / after to exactly 0 on the last exit frame, e.g.
                    // after 20 gives 0.95 at e 0 and 0 at e 19.
                    float circleScale = (float)(afterTransitionTime - (timer - initialTransitionTime - betweenTime) - 1) / afterTransitionTime;
                    float circleX = getWorld().getGameDimensions().x / 2 -
                            AssetLoader.spriteSlideCircle.getWidth() * circleScale / 2;
                    float circleY = getWorld().getGameDimensions().y / 2 -
                            AssetLoader.spriteSlideCircle.getHeight() * circleScale / 2;
                    // The circle sprite is centered, and the eight black triangles below cover the
                    // left, right, top and bottom strips outside its scaled bounding box, two per
                    // strip.
                    float worldCenterX = getWorld().getGameDimensions().x / 2;
                    float worldCenterY = getWorld().getGameDimensions().y / 2;
                    AssetLoader.spriteSlideCircle.drawAbsolute(circleX, circleY, 0,
                            circleScale, circleScale, 0, 0, 0, renderer);
                    AssetLoader.spriteBlack.drawMonocolorTriangle(0, 0, 0,
                            getWorld().getGameDimensions().y,
                            circleX, 0, 1, renderer);
                    AssetLoader.spriteBlack.drawMonocolorTriangle(0, getWorld().getGameDimensions().y,
                            circleX, 0, circleX,
                            getWorld().getGameDimensions().y, 1, renderer);
                    AssetLoader.spriteBlack.drawMonocolorTriangle(worldCenterX +
                                    AssetLoader.spriteSlideCircle.getWidth() * circleScale / 2, 0,
                            worldCenterX +
                                    AssetLoader.spriteSlideCircle.getWidth() * circleScale / 2,
                            getWorld().getGameDimensions().y,
                            getWorld().getGameDimensions().x, 0, 1, renderer);
                    AssetLoader.spriteBlack.drawMonocolorTriangle(getWorld().getGameDimensions().x,
                            getWorld().getGameDimensions().y, worldCenterX +
                                    AssetLoader.spriteSlideCircle.getWidth() * circleScale / 2,
                            getWorld().getGameDimensions().y, getWorld().getGameDimensions().x, 0,
                            1, renderer);
                    AssetLoader.spriteBlack.drawMonocolorTriangle(0, 0,
                            getWorld().getGameDimensions().x, 0,
                            getWorld().getGameDimensions().x, worldCenterY -
                                    AssetLoader.spriteSlideCircle.getHeight() * circleScale / 2, 1, renderer);
                    AssetLoader.spriteBlack.drawMonocolorTriangle(0, 0,
                            0, worldCenterY -
                                    AssetLoader.spriteSlideCircle.getHeight() * circleScale / 2,
                            getWorld().getGameDimensions().x, worldCenterY -
                            AssetLoader.spriteSlideCircle.getHeight() * circleScale / 2, 1, renderer);
                    AssetLoader.spriteBlack.drawMonocolorTriangle(0, getWorld().getGameDimensions().y,
                            getWorld().getGameDimensions().x, getWorld().getGameDimensions().y,
                            getWorld().getGameDimensions().x, worldCenterY +
                            AssetLoader.spriteSlideCircle.getHeight() * circleScale / 2, 1, renderer);
                    AssetLoader.spriteBlack.drawMonocolorTriangle(0, getWorld().getGameDimensions().y,
                            0, worldCenterY +
                            AssetLoader.spriteSlideCircle.getHeight() * circleScale / 2,
                            getWorld().getGameDimensions().x, worldCenterY +
                            AssetLoader.spriteSlideCircle.getHeight() * circleScale / 2, 1, renderer);
                    return;
                case HORIZONTAL_SPRITE:
                    // The first half of the exit frames shows this slide, the second half the
                    // successor at full opacity with its secondary sprite at the starting offset.
                    if (timer < initialTransitionTime + betweenTime + (afterTransitionTime / 2f)) {
                        drawSlide(renderer, 1, 0);
                    } else if (nextSlide != null) {
                        nextSlide.drawSlide(renderer, 1, startSecondaryYOffset);
                    }
                    if (horizontalSprite != null) {
                        // Moves left to right by 2 * halfHorizontalScaledWidth * e / after,
                        // starting at horXOffset - halfHorizontalScaledWidth.
                        horizontalSprite.drawAbsolute(horXOffset - halfHorizontalScaledWidth +
                                (halfHorizontalScaledWidth * 2) *
                                        ((float)(timer - initialTransitionTime - betweenTime) / afterTransitionTime),
                                0, 0, horScale, horScale, 0, 0, 0, 1,
                                renderer);
                    }
                    return;
                default:
                    return;
            }
            // This slide fades from 1 to 0 over the first half and the successor from 0 toward 1
            // over the second; with after 40, e 10 gives (30 / 40 - 0.5) * 2 = 0.5 and e 30 gives
            // (30 - 20) / 40 * 2 = 0.5.
            if (timer < initialTransitionTime + betweenTime + (afterTransitionTime / 2f)) {
                drawSlide(renderer, ((float)(afterTransitionTime - (timer - initialTransitionTime - betweenTime)) / afterTransitionTime - 0.5f) * 2, 0);
            } else if (nextSlide != null) {
                nextSlide.drawSlide(renderer, (timer - (afterTransitionTime / 2f) - initialTransitionTime - betweenTime)/afterTransitionTime * 2, startSecondaryYOffset);
            }
        }
    }

    /**
     * Draws the tinted tiled background, main sprite, secondary sprite shifted vertically by the
     * given offset, then the texts, all at one opacity; draw calls it on this slide and on the
     * successor.
     */
    private void drawSlide(GameRenderer renderer, float alpha, float secondarySpriteYOffset) {
        tintColor.a = alpha;
        AssetLoader.menuDefaultBackground.drawTiled(0, 0, 0,
                getWorld().getGameDimensions().x, getWorld().getGameDimensions().y, tintColor, renderer);
        if (getSprite() != null) {
            getSprite().drawAbsolute(xOffset, yOffset, 0, scale, scale, 0, 0, 0, alpha, renderer);
        }
        if (secondarySlideSprite != null) {
            secondarySlideSprite.drawAbsolute(xOffset, yOffset + secondarySpriteYOffset, 0, scale,
                    scale, 0, 0, 0, alpha, renderer);
        }
        dribbleTextColor.a = alpha;
        for (int i = 0; i < textList.size(); i++) {
            DribbleText text = textList.get(i);
            // Positions are in unscaled sprite units from the slide origin, so texts stay anchored
            // to the fitted image; each text's own scale multiplies the slide scale.
            float textX = xOffset + (textPositions.get(i).x * scale);
            float textY = yOffset + (textPositions.get(i).y * scale);
            String textString = textStrings.get(i);
            float textScaleX = scale * textScales.get(i);
            float textScaleY = scale * textScales.get(i);
            text.drawAbsolute(renderer, textX, textY, textString, textScaleX,
                    textScaleY, 0, DribbleText.Align.LEFT, DribbleText.Align.LEFT, 1000, dribbleTextColor);
        }
    }

    /**
     * Fits the sprite to the game area keeping its aspect ratio: scale to the height, or to the
     * width if that is too wide, then center. In a 320x180 area a 160x120 sprite gets scale 1.5
     * and xOffset 40; a 200x100 sprite would be 360 wide at 1.8, so it gets 1.6 and yOffset 10.
     */
    @Override
    public Entity setSprite(Sprite sprite) {
        super.setSprite(sprite);
        if (sprite != null) {
            scale = getWorld().getGameDimensions().y / sprite.getHeight();
            if (scale * sprite.getWidth() > getWorld().getGameDimensions().x) {
                scale = getWorld().getGameDimensions().x / sprite.getWidth();
            }
            xOffset = (getWorld().getGameDimensions().x  - sprite.getWidth() * scale) / 2;
            yOffset = (getWorld().getGameDimensions().y - sprite.getHeight() * scale) / 2;
        }
        return this;
    }

    public void setInitialTransitionTime(int initialTransitionTime) {
        this.initialTransitionTime = initialTransitionTime;
    }

    public void setBetweenTime(int betweenTime) {
        this.betweenTime = betweenTime;
    }

    public void setAfterTransitionTime(int afterTransitionTime) {
        this.afterTransitionTime = afterTransitionTime;
    }

    public void setInitialTransition(TransitionType initialTransition) {
        this.initialTransition = initialTransition;
    }

    public void setAfterTransition(TransitionType afterTransition) {
        this.afterTransition = afterTransition;
    }

    /**
     * Only shrinks the sprite to fit the game height, never enlarges it. The offset and half width
     * use the slide scale at the time of the call, so set the main sprite first. In a 320-wide
     * area with scale 1 and a 400-wide sprite, horXOffset is -40 and the half width 440, so the
     * sweep runs from -480, fully left of the area, to 400, fully right of it.
     */
    public void setHorizontalSprite(Sprite horizontalSprite) {
        this.horizontalSprite = horizontalSprite;
        if (horizontalSprite != null) {
            if (horizontalSprite.getHeight() > getWorld().getGameDimensions().y) {
                horScale = getWorld().getGameDimensions().y / horizontalSprite.getHeight();
            } else {
                horScale = 1;
            }
            horXOffset = (getWorld().getGameDimensions().x  - horizontalSprite.getWidth() * scale) / 2;
            halfHorizontalScaledWidth = horizontalSprite.getWidth() * scale +
                    ((horizontalSprite.getWidth() * scale - getWorld().getGameDimensions().x) / 2);
        }
    }

    public void setBlinkingSprite(Sprite blinkingSprite) {
        this.blinkingSprite = blinkingSprite;
    }

    public void setBlinkingTime(int blinkingTime) {
        this.blinkingTime = blinkingTime;
    }

    /**
     * Truncates num / 2 toward zero and doubles it, which differs from num only for odd values,
     * e.g. 3 gives 2.
     */
    private boolean isOdd( int num ) {
        return (int)(num / 2f) * 2 != num;
    }

    public void setSecondarySlideSprite(Sprite secondarySlideSprite) {
        this.secondarySlideSprite = secondarySlideSprite;
    }

    public void setEndFunction(Runnable endFunction) {
        this.endFunction = endFunction;
    }

    /**
     * Position is in the main sprite's unscaled units and scale is relative to the slide scale.
     */
    public void addText(DribbleText text, Vector2 position, String content, float scale) {
        textList.add(text);
        textPositions.add(position);
        textStrings.add(content);
        textScales.add(scale);
    }

    public void setForcedEnd(boolean forcedEnd) {
        this.forcedEnd = forcedEnd;
    }
}
