/*
 * A gravity-bound enemy that falls along its own rotated "down", lands on solid walls or gravity
 * lines, plays its jump animation and then relaunches to a set height. Each update either
 * accumulates gravity and calls move, or, while bouncing, lets the animation run until
 * animationEnd fires the next launch. move steps the bot, stops it on contact, nudges it out of
 * what it hit and shoves the Dribble by the bot's own displacement. The collisions list is shared
 * scratch space reused by move and moveOut. On death it spawns debris particles, gumballs and a
 * sound, then destroys itself.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.SurfaceTypes;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskPart;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.LineEquation;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BizBotBouncy extends Enemy {
	/**
	 * Added to the radial speed once per update, and also used to derive the launch speed in
	 * animationEnd.
	 */
	private float gravity = (float) (0.085);
	private int bounceDistance = 100; // The height of the bot's bounce (When he hits a wall).
	/**
	 * True from landing until the jump animation ends; while true, move is not called, so the bot
	 * stays put.
	 */
	private boolean bouncing = false;
	/**
	 * Refilled on each move with the walls and gravity lines the bot overlaps after stepping.
	 */
	private List<Entity> collideEntities = new ArrayList<Entity>();
	/**
	 * Reused as both argument and result of collisionsWith, so its contents always reflect the
	 * latest collision query.
	 */
	List<Collision> collisions = new ArrayList<Collision>();
	private Vector2 point1 = new Vector2(); // For debugging
	/**
	 * These four points are reused by draw to hold the corners of the debug bounce-height quad.
	 */
	private Vector2 point2 = new Vector2();
	private Vector2 point3 = new Vector2();
	private Vector2 point4 = new Vector2();

	public BizBotBouncy(GameWorld myWorld) {
		super(myWorld);

		// Built-In methods - set sprite, origin, mask.
		setSprite(AssetLoader.spriteBizBotJumping);
		setPivot(getSprite().getWidth() / 2.0f,
				getSprite().getHeight() / 2.0f);

		setMask(new Mask(this));
		setDepth(50);
		List<Vector2> polygonPoints = new ArrayList<Vector2>(Arrays.asList(
				new Vector2(2, 8), new Vector2(0, 0), new Vector2(31, 0),
				new Vector2(29, 8), new Vector2(27, 19), new Vector2(20, 19),
				new Vector2(18, 31), new Vector2(13, 31), new Vector2(11, 19),
				new Vector2(4, 19)));
		// One surface type per polygon point: the first three are VULNERABLE and the other seven
		// NORMAL.
		List<Integer> surfaceTypes = new ArrayList<Integer>(Arrays.asList(SurfaceTypes.VULNERABLE, SurfaceTypes.VULNERABLE,
				SurfaceTypes.VULNERABLE, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL));
		getMask().addPolygon(polygonPoints, surfaceTypes);
		setPushDribble(true);
		setCollidingWithDribble(true);
		setSolid(true);
	}

	@Override
	public void update(float delta, List<TouchEvent> touchEventList,
			List<Character> charactersTyped, List<Integer> keysFirstDown,
			List<Integer> keysFirstUp, List<Integer> keysDown,
			List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown,
				keysFirstUp, keysDown, controllerEvents);

		if (!bouncing) {
			// The angle is rotation plus 90 degrees, converted to radians, so the bot's "down"
			// turns with its rotation; each frame the speed grows by gravity (0.085).
			setRadialVelocity(getRadialVelocity().x + gravity,
					(getRotation() + 90) * (float) Math.PI / 180);
			move();
		}
		// Have the bot begin to bounce.
		else {
			// The jump animation now plays; animationEnd ends the bounce when it finishes.
			setAnimationSpeed(15);
		}
	}

	@Override
	public void animationEnd() {
		super.animationEnd();

		// Bounce back up.
		bouncing = false;
		// Freezing the animation keeps the sprite still during flight until the next landing
		// restarts it.
		setAnimationSpeed(0);
		// The negative speed points against gravity; v = sqrt(2gh) is the speed needed to rise h.
		// With g = 0.085 and h = 100, v = sqrt(17), about 4.12 per frame.
		setRadialVelocity(-(float) Math.sqrt(2 * gravity * bounceDistance), (getRotation() + 90) * (float) Math.PI / 180);
	}

	// Moving around!
	private void move() {
		// Copied so the dribble push below can compute how far this step actually moved the bot.
		Vector2 previousPosition = getPos(false).cpy();
		movePos(getGridVelocity().x, getGridVelocity().y);

		// Stop and bounce when hitting a solid wall or gravity line.
		collideEntities.clear();
		for (Entity i : getWorld().getEntityList()) {
			// Only solid walls and gravity lines stop the bot; other entities are ignored here.
			if ((i instanceof Wall && ((Wall) i).isSolid())
					|| i instanceof GravityLine) {
				collisions = collisionsWith(i, collisions);
				if (collisions.size() > 0) {
					collideEntities.add(i);
				}
			}
		}
		if (collideEntities.size() > 0) {
			// Landing kills all velocity, so the next launch starts from rest.
			setGridVelocity(0, 0);
			bouncing = true;
		}
		// Each contact is resolved on its own, stepping the bot back until it no longer overlaps
		// that entity.
		for (Entity i : collideEntities) {
			moveOut(i);
		}

		// Push the dribble along if the bot moved into it.
		if (getDribble() != null) {
			Dribble d = getDribble();
			collisions = collisionsWith(d, collisions);
			if (collisions.size() > 0) {
				Vector2 posToMoveTo = getPos(false).cpy();
				// Rewinding lets getMagnitudeToTouch measure contact along the move vector from
				// the old spot; the new position is restored straight after.
				setPos(previousPosition, false); // Go back to the previous position.
				getMagnitudeToTouch(d, posToMoveTo.cpy().sub(getPos(false)),
						collisions);
				setPos(posToMoveTo, false);
				// If the sweep found no contacts, the plain overlap test at the new position is
				// used instead.
				if (collisions.isEmpty()) {
					collisions = collisionsWith(d, collisions);
				}
				MaskPart push = null;
				// The first collision whose collider part is a surface is handed to the dribble as
				// the pushing part; it stays null if none is found.
				for (Collision c : collisions) {
					if (c.getColliderPart() instanceof MaskSurface) {
						push = c.getColliderPart();
						break;
					}
				}
				// The dribble is moved by exactly the bot's displacement this step, from its
				// current position.
				d.push(new Vector2(d.getPos(false).x + getPos(false).x
						- previousPosition.x, d.getPos(false).y
						+ getPos(false).y - previousPosition.y), false, this,
						push);
				return;
			}
		}
	}

	// Move away from the entity's surfaces until no longer colliding with it.
	private void moveOut(Entity c) {
		// Steps the bot one unit at a time away from its gravity direction until the overlap with
		// this entity ends.
		collisions = collisionsWith(c, collisions);
		boolean collidedWithSurface = false;
		// The loop ends once collisions is empty, or breaks if no collision part is a MaskSurface.
		while (collisions.size() > 0) {
			for (int i = 0; i < collisions.size(); i++) {
				MaskPart myPart = collisions.get(i).getCollideePart();
				if (myPart instanceof MaskSurface) {
					Vector2 point1 = ((MaskSurface) myPart).getPoint1(); // Surface
																			// you
																			// are
																			// colliding
																			// with
					Vector2 point2 = ((MaskSurface) myPart).getPoint2();
					LineEquation wallMath = new LineEquation(point1, point2);
					float push = 0;
					if (point1.x == point2.x) {
						if (point1.y < point2.y) {
							push = 4.712389f;
						} else {
							push = MathUtils.HALF_PI;
						}
					} else {
						push = wallMath.getDirection();
						if (point1.x > point2.x) {
							push -= Math.PI;
						}
					}
					while (push < 0) {
						push += 2 * Math.PI; // Keep that push in the positives.
					}
					collidedWithSurface = true;
				}
			}
			if (collidedWithSurface) {
				// Rotation plus 270 degrees is opposite the rotation plus 90 used for gravity, so
				// each step moves the bot back up by one unit.
				movePos(FenrelorMath.getGridVector(new Vector2(1,
						(getRotation() + 270) * (float) Math.PI / 180)));
				collisions = collisionsWith(c, collisions);
			} else
				break;
		}
	}

	@Override
	public void draw(GameRenderer renderer) {
		super.draw(renderer);
		// The debug overlay is drawn only in debug mode and only for a positive bounce height.
		if (getWorld().isDebug() && bounceDistance > 0) {
			// The sprite batch must end before the shape renderer begins, and it is restarted at
			// the end so later drawing still works.
			renderer.getBatcher().end();
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			renderer.getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
			// Points 1 and 2 sit half a sprite width either side of the centre along the bot's
			// rotated x axis.
			point1.set(getPos(true).x + (float) Math.cos(getRotation() * (float) Math.PI / 180)
					* getSprite().getWidth() / 2, getPos(true).y
					+ (float) Math.sin(getRotation() * (float) Math.PI / 180)
							* getSprite().getWidth() / 2);
			point2.set(getPos(true).x - (float) Math.cos(getRotation() * (float) Math.PI / 180)
					* getSprite().getWidth() / 2, getPos(true).y
					- (float) Math.sin(getRotation() * (float) Math.PI / 180)
							* getSprite().getWidth() / 2);
			// Points 3 and 4 are those same points shifted bounceDistance against gravity, so the
			// two triangles fill the region the bot rises through.
			point3.set(getPos(true).x + (float) Math.cos(getRotation() * (float) Math.PI / 180)
					* getSprite().getWidth() / 2 - (float) Math.cos((getRotation() + 90) * (float) Math.PI/180) * bounceDistance, getPos(true).y
							+ (float) Math.sin(getRotation() * (float) Math.PI / 180)
									* getSprite().getWidth() / 2 - (float) Math.sin((getRotation() + 90) * (float) Math.PI/180) * bounceDistance);
			point4.set(getPos(true).x - (float) Math.cos(getRotation() * (float) Math.PI / 180)
					* getSprite().getWidth() / 2 - (float) Math.cos((getRotation() + 90) * (float) Math.PI/180) * bounceDistance, getPos(true).y
							- (float) Math.sin(getRotation() * (float) Math.PI / 180)
									* getSprite().getWidth() / 2 - (float) Math.sin((getRotation() + 90) * (float) Math.PI/180) * bounceDistance);
			// The fill is half-transparent green, which is why blending is enabled above.
			renderer.getShapeRenderer().setColor(0, 1, 0, 0.5f);
			renderer.getShapeRenderer().triangle(point1.x, point1.y, point2.x,
					point2.y, point3.x, point3.y);
			renderer.getShapeRenderer().triangle(point4.x, point4.y, point2.x,
					point2.y, point3.x, point3.y);
			renderer.getShapeRenderer().end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			renderer.getBatcher().begin();
		}
	}

	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();
		// Lets the level editor set the bounce height through setBounceDistance, labelled "Height
		// " with a default of 100, and read it back through getBounceDistance.
		levelEditorMethods.add(new Pair<Method, Method>(new Method(
				BizBotBouncy.class, "setBounceDistance", "Height ",
				new Object[] { 100 }), new Method(BizBotBouncy.class,
				"getBounceDistance")));
	}

	@Override
	public void hit() {
		// Any hit is fatal; null is passed as the death position.
		die(null);
	}

	@Override
	public void die(Vector2 deadPos) {
		super.die(deadPos);
		Random rand = new Random();
		// Two passes of five particles each give ten pieces, placed at fixed offsets from the
		// bot's position.
		for (int i = 0; i < 2; i++) {
			Particle p = new Particle(getWorld());
			p.setSprite(AssetLoader.spriteBizBotParticle1);
			p.setAnimationSpeed(0);
			p.setFrame(0);
			p.setPivot(AssetLoader.spriteBizBotParticle1.getWidth() / 2.0f,
					AssetLoader.spriteBizBotParticle1.getHeight() / 2.0f);
			p.setPos(new Vector2(getPos(false).x + 7, getPos(false).y + 17),
					true);
			p.setAffectedByGravity(true);
			p.setGravity(0.2f);
			p.setGravityDirection(FenrelorMath
					.fixAngle((float) ((getRotation() + 90) * Math.PI / 180)));
			p.setShrinking(true);
			p.setTimed(true);
			p.setMaxTime(60);
			// Speed is between 1.5 and 2.5, and the angle is 3π/2 plus or minus π/4 radians, so
			// the debris sprays in a 90° fan.
			p.setRadialVelocity(
					(float) (1.5 + rand.nextFloat() * 1),
					(float) ((3.0 * Math.PI / 2.0) + rand.nextFloat()
							* (Math.PI / 2) - Math.PI / 4));
			getWorld().createEntity(p);
			Particle p2 = new Particle(getWorld());
			p2.setSprite(AssetLoader.spriteBizBotParticle1);
			p2.setAnimationSpeed(0);
			p2.setFrame(1);
			p2.setPivot(AssetLoader.spriteBizBotParticle1.getWidth() / 2.0f,
					AssetLoader.spriteBizBotParticle1.getHeight() / 2.0f);
			p2.setPos(new Vector2(getPos(false).x + 22, getPos(false).y + 17),
					true);
			p2.setAffectedByGravity(true);
			p2.setGravity(0.2f);
			p2.setGravityDirection(FenrelorMath
					.fixAngle((float) ((getRotation() + 90) * Math.PI / 180)));
			p2.setShrinking(true);
			p2.setTimed(true);
			p2.setMaxTime(60);
			p2.setRadialVelocity(
					(float) (1.5 + rand.nextFloat() * 1),
					(float) ((3.0 * Math.PI / 2.0) + rand.nextFloat()
							* (Math.PI / 2) - Math.PI / 4));
			getWorld().createEntity(p2);
			Particle p3 = new Particle(getWorld());
			p3.setSprite(AssetLoader.spriteBizBotParticle2);
			p3.setAnimationSpeed(0);
			p3.setFrame(0);
			p3.setPivot(AssetLoader.spriteBizBotParticle2.getWidth() / 2.0f,
					AssetLoader.spriteBizBotParticle2.getHeight() / 2.0f);
			p3.setPos(new Vector2(getPos(false).x + 5, getPos(false).y + 5),
					true);
			p3.setAffectedByGravity(true);
			p3.setGravity(0.2f);
			p3.setGravityDirection(FenrelorMath
					.fixAngle((float) ((getRotation() + 90) * Math.PI / 180)));
			p3.setShrinking(true);
			p3.setTimed(true);
			p3.setMaxTime(60);
			p3.setRadialVelocity(
					(float) (1.5 + rand.nextFloat() * 1),
					(float) ((3.0 * Math.PI / 2.0) + rand.nextFloat()
							* (Math.PI / 2) - Math.PI / 4));
			getWorld().createEntity(p3);
			Particle p4 = new Particle(getWorld());
			p4.setSprite(AssetLoader.spriteBizBotParticle2);
			p4.setAnimationSpeed(0);
			p4.setFrame(1);
			p4.setPivot(AssetLoader.spriteBizBotParticle2.getWidth() / 2.0f,
					AssetLoader.spriteBizBotParticle2.getHeight() / 2.0f);
			p4.setPos(new Vector2(getPos(false).x + 26, getPos(false).y + 5),
					true);
			p4.setAffectedByGravity(true);
			p4.setGravity(0.2f);
			p4.setGravityDirection(FenrelorMath
					.fixAngle((float) ((getRotation() + 90) * Math.PI / 180)));
			p4.setShrinking(true);
			p4.setTimed(true);
			p4.setMaxTime(60);
			p4.setRadialVelocity(
					(float) (1.5 + rand.nextFloat() * 1),
					(float) ((3.0 * Math.PI / 2.0) + rand.nextFloat()
							* (Math.PI / 2) - Math.PI / 4));
			getWorld().createEntity(p4);
			Particle p5 = new Particle(getWorld());
			p5.setSprite(AssetLoader.spriteBizBotParticle3);
			p5.setAnimationSpeed(0);
			p5.setFrame(0);
			p5.setPivot(AssetLoader.spriteBizBotParticle3.getWidth() / 2.0f,
					AssetLoader.spriteBizBotParticle3.getHeight() / 2.0f);
			p5.setPos(new Vector2(getPos(false).x + 10, getPos(false).y + 8),
					true);
			p5.setAffectedByGravity(true);
			p5.setGravity(0.2f);
			p5.setGravityDirection(FenrelorMath
					.fixAngle((float) ((getRotation() + 90) * Math.PI / 180)));
			p5.setShrinking(true);
			p5.setTimed(true);
			p5.setMaxTime(60);
			p5.setRadialVelocity(
					(float) (1.5 + rand.nextFloat() * 1),
					(float) ((3.0 * Math.PI / 2.0) + rand.nextFloat()
							* (Math.PI / 2) - Math.PI / 4));
			getWorld().createEntity(p5);
		}
		// Five gumballs are placed at random points inside the sprite's bounds, and hit is called
		// on each before it is added to the world.
		for (int i = 0; i < 5; i++) {
			Gumball g = new Gumball(getWorld());
			g.setPos(
					new Vector2(getPos(false).x + rand.nextFloat()
							* getSprite().getWidth(), getPos(false).y
							+ rand.nextFloat() * getSprite().getHeight()), true);
			g.hit();
			getWorld().createEntity(g);
		}
		PositionalSound posSound = new PositionalSound(getWorld(),
				AssetLoader.sndGrpRobotDeath.getRandom(), AssetLoader.soundVolume
						* AssetLoader.vlmRobotDeath);
		posSound.setPos(getPos(true), false);
		getWorld().createEntity(posSound);
		// destroy runs last so the bot's position and world are still available to the spawned
		// entities above.
		destroy();
	}

	public int getBounceDistance() {
		return bounceDistance;
	}

	public void setBounceDistance(int bounceDistance) {
		this.bounceDistance = bounceDistance;
	}

	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpRobotDeathNames);
	}
}
