package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;

/**
 * A short-lived effect sprite. It moves by its velocity, may fall by its gravity, spin, shrink or
 * fade over its lifetime, and dies when its time runs out, when its animation ends or when its
 * centre enters a solid entity of a class it collides with.
 */
public class Particle extends DribbleEntity {
	public enum ShrinkEffect {SHRINK, FADEINOUT}
	public enum FadeEffect {FADEOUT}

	private boolean timed = false;
	private int maxTime = 60;
	private int time = 0;
	private boolean shrinking = false;
	private ShrinkEffect shrinkEffect = ShrinkEffect.SHRINK;
	private boolean fading = false;
	private FadeEffect fadeEffect = FadeEffect.FADEOUT;
	private boolean affectedByGravity = false;
	private float gravity = 0;
	/**
	 * Radians, down by default on the y-down screen.
	 */
	private float gravityDirection = (float) Math.PI / 2;
	private boolean rotates = false;
	/**
	 * Degrees per update.
	 */
	private float rotationSpeed = 0;
	private boolean dieOnAnimationEnd = false;
	private float startScale = -1;
	private float startAlpha = 1;
	private List<Class<? extends Entity>> collideEntities = new ArrayList<Class<? extends Entity>>();

	public Particle(GameWorld myWorld) {
		super(myWorld);
	}

	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

		if (affectedByGravity) {
			setGridVelocity(getGridVelocity().x + (float) Math.cos(gravityDirection) * gravity * getFpsScale(),
					getGridVelocity().y + (float) Math.sin(gravityDirection) * gravity * getFpsScale());
		}
		moveByVelocity();
		if (rotates) {
			setRotation(getRotation() + rotationSpeed * getFpsScale());
		}

		time++;
		if (timed && time >= maxTime) {
			destroy();
			return;
		}
		if (timed) {
			// The scale and alpha set before the first update are what shrinking and fading start from.
			if (startScale < 0) {
				startScale = getScale();
				startAlpha = getAlpha();
			}
			float life = (float) time / maxTime;
			if (shrinking)
				setScale(startScale * (shrinkEffect == ShrinkEffect.SHRINK ? 1 - life : 1 - Math.abs(1 - 2 * life)));
			if (fading && fadeEffect == FadeEffect.FADEOUT)
				setAlpha(startAlpha * (1 - life));
		}

		if (!collideEntities.isEmpty()) {
			Vector2 center = getPos(true);
			for (Entity entity : getWorld().getEntityList()) {
				if (entity.isActive() && entity != this && collidesWithClass(entity)
						&& !(entity instanceof DribbleEntity && !((DribbleEntity) entity).isSolid())
						&& entity.collidingWithPoint(center, true)) {
					destroy();
					return;
				}
			}
		}
	}

	private boolean collidesWithClass(Entity entity) {
		for (Class<? extends Entity> collideClass : collideEntities) {
			if (collideClass.isInstance(entity))
				return true;
		}
		return false;
	}

	@Override
	public void animationEnd() {
		if (dieOnAnimationEnd)
			destroy();
	}

	public void setTimed(boolean timed) {
		this.timed = timed;
	}

	/**
	 * The lifetime in updates.
	 */
	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}

	public void resetTimer() {
		time = 0;
	}

	public void setShrinking(boolean shrinking) {
		this.shrinking = shrinking;
	}

	public void setShrinkEffect(ShrinkEffect shrinkEffect) {
		this.shrinkEffect = shrinkEffect;
	}

	public void setFading(boolean fading) {
		this.fading = fading;
	}

	public void setFadeEffect(FadeEffect fadeEffect) {
		this.fadeEffect = fadeEffect;
	}

	public void setAffectedByGravity(boolean affectedByGravity) {
		this.affectedByGravity = affectedByGravity;
	}

	/**
	 * Added to the velocity every update.
	 */
	public void setGravity(float gravity) {
		this.gravity = gravity;
	}

	public void setGravityDirection(float gravityDirection) {
		this.gravityDirection = gravityDirection;
	}

	public void setRotates(boolean rotates) {
		this.rotates = rotates;
	}

	/**
	 * In degrees per update; a particle spins by itself only while it rotates.
	 */
	@Override
	public void setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
	}

	public void setDieOnAnimationEnd(boolean dieOnAnimationEnd) {
		this.dieOnAnimationEnd = dieOnAnimationEnd;
	}

	public void addCollideEntity(Class<? extends Entity> collideEntity) {
		collideEntities.add(collideEntity);
	}
}
