/*
 * A bomb that speeds up downward each update until it lands on a FinalArenaPlatform, pushing any
 * Dribble it overlaps on the way down, then counts down and explodes. update drives both phases.
 * explode swaps in the exploding sprite once; after that, update keeps the collision mask matched
 * to the current animation frame from expMaskList. animationEnd removes the bomb when the
 * exploding animation finishes.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Bomb extends DribbleEntity {

	private boolean exploding;
	private boolean exploded;
	private float verticalSpeed;
	private float verticalAcceleration;
	
	/**
	 * Updates left after landing before explode. It keeps falling below 0, which update uses to
	 * keep the frame masks active.
	 */
	public int explosionTimer;
	
	private Boss boss;
	/**
	 * One mask per frame of the exploding sprite, chosen by frame index, so a frame past the end
	 * of the list would throw. Thirteen are built below, the last being the default mask.
	 */
	private List<Mask> expMaskList;
	
	List<Collision> collisions;
	
	public Bomb(GameWorld myWorld) {
		super(myWorld);
		
		this.exploding = false;
		this.exploded = false;
		this.verticalSpeed = 0;
		// Added to verticalSpeed each update while falling.
		this.verticalAcceleration = .085f;
	
		this.boss = null;
		
		this.collisions = new ArrayList<Collision>();
		
		this.explosionTimer = 120;
		
		this.setSprite(AssetLoader.spriteBomb);
		// The pivot is 16 above the bottom centre; explode sets the same pivot on its sprite.
		this.setPivot(this.getSprite().getWidth()/2f, this.getSprite().getHeight()-16);
		this.setMask(new Mask(this, new Vector2(16, 32), 16));
		this.setDepth(50);
		this.setPushDribble(true);
		this.setCollidingWithDribble(true);
		this.setSolid(true);
		
		this.expMaskList = new ArrayList<Mask>();
		this.expMaskList.add(new Mask(this, new Vector2(44, 76), new Vector2(8, 8)));
		this.expMaskList.add(new Mask(this, Arrays.asList(
				new Vector2(39, 73),
				new Vector2(56, 73),
				new Vector2(56, 85),
				new Vector2(52, 85),
				new Vector2(52, 92),
				new Vector2(42, 92),
				new Vector2(42, 85),
				new Vector2(39, 85))));
		this.expMaskList.add(new Mask(this, new Vector2(32, 64), new Vector2(32, 32)));
		this.expMaskList.add(new Mask(this, Arrays.asList(
				new Vector2(28, 49),
				new Vector2(67, 49),
				new Vector2(67, 76),
				new Vector2(59, 76),
				new Vector2(59, 95),
				new Vector2(36, 95),
				new Vector2(36, 76),
				new Vector2(28, 76))));
		this.expMaskList.add(new Mask(this, Arrays.asList(
				new Vector2(16, 24),
				new Vector2(79, 24),
				new Vector2(79, 63),
				new Vector2(66, 63),
				new Vector2(66, 95),
				new Vector2(29, 95),
				new Vector2(29, 63),
				new Vector2(16, 63))));
		this.expMaskList.add(new Mask(this, Arrays.asList(
				new Vector2(13, 5),
				new Vector2(82, 5),
				new Vector2(82, 53),
				new Vector2(63, 53),
				new Vector2(63, 95),
				new Vector2(32, 95),
				new Vector2(32, 53),
				new Vector2(13, 53))));
		this.expMaskList.add(new Mask(this, Arrays.asList(
				new Vector2(8, 1),
				new Vector2(88, 1),
				new Vector2(88, 42),
				new Vector2(62, 42),
				new Vector2(62, 95),
				new Vector2(33, 95),
				new Vector2(33, 42),
				new Vector2(8, 42))));
		this.expMaskList.add(new Mask(this, Arrays.asList(
				new Vector2(5, 2),
				new Vector2(81, 2),
				new Vector2(81, 34),
				new Vector2(59, 34),
				new Vector2(59, 95),
				new Vector2(36, 95),
				new Vector2(36, 34),
				new Vector2(5, 34))));
		this.expMaskList.add(new Mask(this, Arrays.asList(
				new Vector2(4, 2),
				new Vector2(92, 2),
				new Vector2(92, 29),
				new Vector2(56, 29),
				new Vector2(56, 95),
				new Vector2(44, 95),
				new Vector2(44, 29),
				new Vector2(4, 29))));
		this.expMaskList.add(new Mask(this, Arrays.asList(
				new Vector2(5, 7),
				new Vector2(90, 7),
				new Vector2(90, 28),
				new Vector2(52, 28),
				new Vector2(52, 95),
				new Vector2(46, 95),
				new Vector2(45, 28),
				new Vector2(5, 28))));
		this.expMaskList.add(new Mask(this, new Vector2(3, 4), new Vector2(88, 22)));
		this.expMaskList.add(new Mask(this, new Vector2(4, 2), new Vector2(88, 15)));
		this.expMaskList.add(new Mask(this));
	}
	
	@Override
	public void onCreate() {
		// Both the drop and fuse sounds start when the bomb is created, not when it lands.
		AssetLoader.soundBossBombDrop.play(AssetLoader.soundVolume * AssetLoader.vlmBossBombDrop);
		AssetLoader.soundBossBombFuse.play(AssetLoader.soundVolume * AssetLoader.vlmBossBombExplode);
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		// Velocity is set from the speed before this update's increment, so moveByVelocity below
		// moves by the previous update's speed.
		this.setGridVelocity(this.getGridVelocity().x, this.verticalSpeed);
		
		if (!this.exploding) {
			this.verticalSpeed += this.verticalAcceleration;
			float prevY = this.getPos(false).y;
			this.moveByVelocity();
			for (Entity entity : this.getWorld().getEntityList()) {
				if (entity instanceof FinalArenaPlatform) {
					// The same list is reused for every check.
					this.collisions = this.collisionsWith(entity, this.collisions);
					if (this.collisions.size() > 0) {
						// On landing, the bomb returns to its last position and moves only by the
						// fraction f of the fall step that getMagnitudeToTouch reports, then the
						// countdown starts and falling stops.
						this.setPos(this.getPos(false).x, prevY, false);
						float f = this.getMagnitudeToTouch(entity, new Vector2(0, this.verticalSpeed), this.collisions);
						this.setPos(this.getPos(false).x, prevY + this.verticalSpeed * f, false);
						this.exploding = true;
					}
				} else if (entity instanceof Dribble) {
					this.collisions = this.collisionsWith(entity, this.collisions);
					if (this.collisions.size() > 0) {
						Dribble dribble = (Dribble) entity;
						// Moves the Dribble down by as far as the bomb fell this update.
						dribble.push(new Vector2(dribble.getPos(false).x, dribble.getPos(false).y + this.getPos(false).y - prevY), false, this, this.collisions.get(0).getColliderPart());
					}
				}
			}
		} else {
			this.explosionTimer--;
			if (this.explosionTimer <= 0) {
				this.explode();
			}
		}
		
		// After the explosion, the mask for the current frame is set only when it differs from the
		// one in use.
		if (this.explosionTimer <= 0) {
			if (this.getMask() != this.expMaskList.get(this.getFrame())) {
				this.setMask(this.expMaskList.get(this.getFrame()));				
			}
		}
	}
	
	private void explode() {
		// update calls explode on every update once the timer expires, so this flag limits the
		// sprite swap and sound to the first call.
		if (!this.exploded) {
			// The pivoted position is saved before the pivot changes and reapplied afterwards, so
			// the new sprite stays anchored at the same point.
			Vector2 prevPos = this.getPos(true).cpy();
			
			this.setSprite(AssetLoader.spriteBombExploding);
			this.setPivot(this.getSprite().getWidth()/2f, this.getSprite().getHeight()-16);
			this.setPos(prevPos, true);
			
			// The explosion no longer blocks or pushes the Dribble.
			this.setSolid(false);
			this.setPushDribble(false);
			
			AssetLoader.soundBossBombExplode.play(AssetLoader.soundVolume * AssetLoader.vlmBossBombExplode);
			
			this.exploded = true;
		}
	}
	
	@Override
	public void animationEnd() {
		// Only the end of the exploding animation removes the bomb; the end of the normal sprite's
		// animation is ignored.
		if (this.getSprite() == AssetLoader.spriteBombExploding) {
			this.destroy();
		}
	}
	
	public void setBoss(Boss boss) {
		this.boss = boss;
	}
	
	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		AssetLoader.loadSound(AssetLoader.soundFileBossBombDropv1);
		AssetLoader.loadSound(AssetLoader.soundFileBossBombFusev1);
		AssetLoader.loadSound(AssetLoader.soundFileBossBombExplodev1);
	}
}
