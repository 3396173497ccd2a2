/*
 * A round sticky target that rests on frame 4 and plays its animation when hit from rest, with a
 * sticking sound at its position. The animating flag gates incrementFrame and is set by hit.
 * animationEnd or any sprite change clears it, and each returns the ball to the rest frame.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameWorld.GameWorld;

public class StickyBall extends DribbleEntity{
    private boolean animating = false;
    public StickyBall(GameWorld myWorld){
        super(myWorld);
        this.setSprite(AssetLoader.spriteStickyBall);
        this.setFrame(4);
        this.setPivot(12, 12);
        this.setDepth(50);
        setMask(new Mask(this, new Vector2(12, 12), 12));
        this.setCollidingWithDribble(true);
    }

    @Override
    public void incrementFrame(){
        // Frames hold still unless a hit has started the animation.
        if(animating){
            super.incrementFrame();
        }
    }

    @Override
    public void hit() {
        super.hit();
        // A hit during the animation neither restarts it nor repeats the sound.
        if(!animating){
            animating = true;
            PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerStickingToGooWall.getRandom(), AssetLoader.soundVolume*AssetLoader.vlmPlayerStickingToGooWall);
            posSound.setPos(getPos(true), false);
            getWorld().createEntity(posSound);
            this.setFrame(0);
        }
    }

    @Override
    protected void animationEnd(){
        if(animating) {
            animating = false;
            this.setFrame(4);
        }
    }

    @Override
    public Entity setSprite(Sprite sprite){
        super.setSprite(sprite);
        animating = false;
        this.setFrame(4);
        return this;
    }

    @Override
    public void loadRelevantSounds(){
        super.loadRelevantSounds();
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerStickingToGooWallNames);
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerUnstickingFromGooWallNames);
    }
}
