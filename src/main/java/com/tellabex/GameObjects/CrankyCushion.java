/*
 * A spiked cushion that flips over when Dribble hits it and flips back after a delay. A hit starts
 * turning it toward 180 degrees, sets isHit after three updates, and starts flipTimer. When
 * flipTimer runs out, isHit clears, a spikes-down sound plays, and the cushion turns on to 360
 * degrees. The cushion draws nothing itself; its couch calls customDraw with the couch tint.
 * couchChanged copies the couch's transform and pushes Dribble when the move makes them overlap.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskPart;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;

public class CrankyCushion extends DribbleEntity {
	private CrankyCouch crankyCouch = null;
	/**
	 * Offset from the couch's position in unscaled pixels. couchChanged multiplies it by scale.
	 */
	private Vector2 relativePosition = new Vector2();
	/**
	 * Becomes true only after the three-update delay that follows a hit, and stays true until
	 * flipTimer runs out.
	 */
	private boolean isHit = false;
	/**
	 * True from a hit until the end of the next update.
	 */
	private boolean justHit = false;
	private int flipTimer = 0;
	/**
	 * Number of updates the cushion stays flipped. This count starts at the hit, so it includes
	 * the three-update delay.
	 */
	private int flipTime = 300;
	private int isHitTimer = 0;
	/**
	 * Extra rotation added when drawing, kept in the range 0 to 360. It is 180 when flipped and
	 * 360 at rest.
	 */
	private float rotationAdded = 0;
	List<Collision> collisions = new ArrayList<Collision>();
	
	public CrankyCushion(GameWorld myWorld, CrankyCouch crankyCouch, Vector2 relativePosition) {
		super(myWorld);
		setSprite(AssetLoader.spriteCrankyCouchCushion);
		setPivot(getSprite().getWidth()/2, getSprite().getHeight()/2);
		setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight() - 3));
		this.crankyCouch = crankyCouch;
		this.relativePosition = relativePosition;
		setCollidingWithDribble(true);
		setSolid(true);
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
        if(flipTimer > 0) {
        	flipTimer--;

        	if(flipTimer <= 0) {
            	isHit = false;
            	
    			PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpCushionSpikesDown.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmCushionSpikesDown);
    			posSound.setPos(getPos(true), false);
    			getWorld().createEntity(posSound);
        	}
        }
        
        // Wraps the value back into range, so 370 becomes 10. Exactly 360 stays 360.
        while(rotationAdded > 360)
        	rotationAdded -= 360;
        while(rotationAdded < 0)
        	rotationAdded += 360;
        
        // Rest branch. Any value below 180 snaps straight to 360. From 180 the cushion turns back
        // by 10 per update: 190, 200 and so on, reaching 360 after 18 updates and clamping there.
        if(!isHit && isHitTimer <= 0) {
        	float currentRotation = rotationAdded;
        	if(currentRotation < 180)
        		currentRotation += 360;
        	if(currentRotation < 360)
        		currentRotation += 10;
        	if(currentRotation > 360)
        		currentRotation = 360;
        	rotationAdded = currentRotation;
        }
        else {
        	// Flipping branch, which also runs during the hit delay. Rotation climbs by 10 per
        	// update from 0 to 180, and anything above 180 snaps to 180.
        	if (rotationAdded < 180)
        		rotationAdded += 10;
        	else if(rotationAdded != 180)
        		rotationAdded = 180;
        }
        
        // This runs after the rotation step, so the flip animation starts on the first update
        // after a hit, before isHit becomes true.
        if(isHitTimer > 0) {
        	isHitTimer--;
        	
        	if(isHitTimer <= 0) {
        		isHitTimer = 0;
        		isHit = true;
        	}
        }
        
        // Cleared at the end of every update, so the flag lasts for only one update.
        justHit = false;
	}
	
	@Override
	public void hit() {
		// Hits while already flipped do nothing here. The couch's hit is called on every hit
		// either way.
		if(!isHit) {
			isHitTimer = 3;
			justHit = true;
			rotationAdded = 0;
			flipTimer = flipTime;
			PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpCushionSpikesUp.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmCushionSpikesUp);
			posSound.setPos(getPos(true), false);
			getWorld().createEntity(posSound);
		}
		crankyCouch.hit();
	}
	
	// Drawing is done by the couch through customDraw
	@Override
	public void draw(GameRenderer renderer) {
		
	}
	
	/**
	 * Draws the sprite like a normal draw, but with the couch's colour and the extra rotation
	 * added. Horizontal and vertical flips become negative scale.
	 */
	public void customDraw(GameRenderer renderer, Color color) {
		if(getSprite() != null) {
			float horizontalFlipMultiplier = 1;
			float verticalFlipMultiplier = 1;
			
			if(isFlipHorizontally())
				horizontalFlipMultiplier = -1;
			if(isFlipVertically())
				verticalFlipMultiplier = -1;
			getSprite().draw(getPos(false).x, getPos(false).y, getFrame(), getScale() * horizontalFlipMultiplier, getScale() * verticalFlipMultiplier, getRotation() + rotationAdded, getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, color, renderer);
		}
	}
	
	public void couchChanged() {
		if(crankyCouch != null) {
			setRotation(crankyCouch.getRotation());
			setAlpha(crankyCouch.getAlpha());
			setScale(crankyCouch.getScale());
			// Sits one depth step above the couch.
			setDepth(crankyCouch.getDepth() + 1);
			// The old position is kept to work out how far this move shifted the cushion.
			Vector2 previousPosition = getPos(false).cpy();
			setPos(new Vector2(crankyCouch.getPos(false).x + relativePosition.x * getScale(), crankyCouch.getPos(false).y + relativePosition.y * getScale()), true);
			
			Dribble dribble = getDribble();
			
			if(dribble != null) {
				collisions = collisionsWith(dribble, collisions);
				
				// An overlap means the move carried the cushion into Dribble. The cushion goes
				// back to its old spot so getMagnitudeToTouch can work on the displacement, and
				// then it returns to the new spot.
				if(collisions.size() > 0) {
					Vector2 posToMoveTo = getPos(false).cpy();
					setPos(previousPosition, false);
					getMagnitudeToTouch(dribble, posToMoveTo.cpy().sub(getPos(false)), collisions);
					setPos(posToMoveTo, false);
					// Recomputes the collisions if getMagnitudeToTouch left the list empty.
					if(collisions.isEmpty())
						collisions = collisionsWith(dribble, collisions);
					MaskPart colliderPart = null;
					// The first collider part that is a MaskSurface is passed to push. It stays
					// null if there is none.
					for(Collision collision : collisions) {
						if(collision.getColliderPart() instanceof MaskSurface) {
							colliderPart = collision.getColliderPart();
							break;
						}
					}
					// The target is Dribble's position shifted by the cushion's own displacement,
					// so Dribble moves along with the couch.
					dribble.push(new Vector2(dribble.getPos(false).x + getPos(false).x - previousPosition.x, dribble.getPos(false).y + getPos(false).y - previousPosition.y), false, this, colliderPart);
				}
			}
		}
		else {
			// A cushion with no couch removes itself.
			destroy();
		}
	}
	
	public boolean isHit() {
		return isHit;
	}
	public boolean justHit() {
		return justHit;
	}
	
	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCushionSpikesDownNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCushionSpikesUpNames);
	}
}
