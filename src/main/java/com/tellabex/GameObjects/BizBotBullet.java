/*
 * A spinning bot projectile. Each update it moves by its velocity and adds rotationSpeed to its
 * angle, then checks collisions. It is destroyed on touching a solid wall, or on touching the
 * Dribble, which first takes 1 damage. It is also destroyed once its sprite no longer overlaps the
 * camera view.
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
import java.util.List;

public class BizBotBullet extends DribbleEntity {
	private float rotationSpeed = 0; // The speed at which the bullet rotates.
	private List<Entity> collideEntities = new ArrayList<Entity>();
	List<Collision> collisions = new ArrayList<Collision>();
	public BizBotBullet(GameWorld myWorld) {
		super(myWorld);
		// Built-In methods - set sprite, origin, mask.
		setSprite(AssetLoader.spriteBizBotShot);
		setPivot(getSprite().getWidth() / 2.0f, getSprite().getHeight() / 2.0f);
		// A circular mask centred on the sprite with a radius of a quarter of the sprite width,
		// smaller than the sprite.
		setMask(new Mask(this, new Vector2(getSprite().getWidth()/2.0f, getSprite().getHeight()/2.0f), getSprite().getWidth()/4.0f));
		setDepth(50);
	}

	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, 
			List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown,
			List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		moveByVelocity();
		addRotation(rotationSpeed);
		collideEntities.clear();
		for (Entity i : getWorld().getEntityList()) {
			if ((i instanceof Wall && ((Wall) i).isSolid()) || i instanceof Dribble) {
				collisions = collisionsWith(i, collisions);
				if (collisions.size() > 0) {
					if (i instanceof Wall) {
						destroy();
					}
					else {
						((Dribble)i).hurt(1);
						destroy();
					}
					// Returning skips the off-screen check, since the bullet is already destroyed.
					return; // Don't do the bottom part!
				}
			}
		}
		// The bullet survives only while its sprite rectangle overlaps the camera rectangle. With
		// camera x 0 and sprite width 8, x = -8 fails the first test and destroys it, while x = -7
		// passes.
		if (!(getPos(false).x + getSprite().getWidth() > getWorld()
				.getCamPos(false).x)
				|| !(getPos(false).y + getSprite().getHeight() > getWorld()
						.getCamPos(false).y)
				|| !(getPos(false).x < getWorld().getCamPos(false).x
						+ getWorld().getGameDimensions().x)
				|| !(getPos(false).y < getWorld().getCamPos(false).y
						+ getWorld().getGameDimensions().y)) {
			destroy();
		}
	}

	@Override
	public float getRotationSpeed() {
		return rotationSpeed;
	}

	@Override
	public void setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
	}

	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
	}
}
