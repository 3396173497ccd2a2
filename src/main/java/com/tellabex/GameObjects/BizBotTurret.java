/*
 * An enemy turret that, while a Dribble exists, aims at it within 90 degrees either side of its
 * own facing, counts down, and fires a spinning bullet, with a sound and a red flash as warning
 * before each shot. update turns the Dribble's position into turretAngle and advances turretTimer
 * and recoilTimer. shoot spawns the bullet and starts the recoil. draw reads both timers to offset
 * and tint the sprite. Any hit kills it: die scatters debris and gumballs, plays a death sound and
 * calls destroy, which also stops a pending fire sound.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.SurfaceTypes;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BizBotTurret extends Enemy {
	
	/**
	 * Barrel angle relative to the body, in degrees after update, clamped to -90..90, where 0 is
	 * the body's own facing.
	 */
	private float turretAngle = 0;
	
	private float recoilMaxAmount = 10;
	/**
	 * Turret angle captured when the last bullet left, so the kickback in draw keeps pointing away
	 * from that shot while the barrel keeps tracking.
	 */
	private float recoilTurretAngle = 0;
	
	/**
	 * Counts down once per update while a Dribble exists. The fire sound starts at 10, draw
	 * flashes below 15, and at 0 the turret shoots and the timer resets to maxTime.
	 */
	private int turretTimer = 180;
	private int maxTime = 180;
	/**
	 * Set to recoilMaxTime by shoot and drained by one per update down to 0; draw turns it into
	 * the kickback offset.
	 */
	private int recoilTimer = 0;
	private int recoilMaxTime = 20;
	
	private Random rand = new Random();
	
	/**
	 * Fire sound of the current cycle, kept so destroy can stop it if the turret dies first.
	 */
	PositionalSound shootSound = null;
	
	public BizBotTurret(GameWorld myWorld) {
		super(myWorld);

		this.setSprite(AssetLoader.spriteBizBotTurret);
		
		this.setPivot(this.getSprite().getWidth()/2f,this.getSprite().getHeight()/2f);
		this.setMask(new Mask(this));
		this.setDepth(51);
		this.setAnimationSpeed(0);
		
		// Collision outline in sprite coordinates. The surface types below pair with the points by
		// position, so the first four points, which trace the rounded top, are VULNERABLE and the
		// rest are NORMAL.
		List<Vector2> polygonPoints = new ArrayList<Vector2>(Arrays.asList(
				new Vector2(0, 13),
				new Vector2(2, 3),
				new Vector2(16, 0),
				new Vector2(29, 3),
				new Vector2(31, 13),
				new Vector2(31, 31),
				new Vector2(0, 31)
				));
		List<Integer> surfaceTypes = new ArrayList<Integer>(Arrays.asList(
				SurfaceTypes.VULNERABLE,
				SurfaceTypes.VULNERABLE,
				SurfaceTypes.VULNERABLE,
				SurfaceTypes.VULNERABLE,
				SurfaceTypes.NORMAL,
				SurfaceTypes.NORMAL,
				SurfaceTypes.NORMAL
				));
		this.getMask().addPolygon(polygonPoints, surfaceTypes);
		
		this.setCollidingWithDribble(true);
		this.setSolid(true);
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		if (this.getDribble() != null) {
			// Bearing to the Dribble minus the body's facing, which is rotation in radians minus
			// pi/2. Example with rotation 0: a Dribble straight to the right gives 0 - (-pi/2) =
			// pi/2, which becomes 90 degrees.
			this.turretAngle = (float) (Math.atan2(this.getDribble().getPos(true).y - this.getPos(true).y, this.getDribble().getPos(true).x - this.getPos(true).x) - (this.getRotation() * Math.PI / 180 - Math.PI/2));
			
			// Wrapping into -pi..pi lets the clamp see the shorter turn: a Dribble straight left
			// gives pi + pi/2 = 3pi/2, which wraps to -pi/2.
			while (this.turretAngle > Math.PI) {
				this.turretAngle -= 2 * Math.PI;
			}
			while (this.turretAngle < -Math.PI) {
				this.turretAngle += 2 * Math.PI;
			}
			// The barrel is limited to the half circle on the facing side, so a target behind the
			// body pins it at the nearer edge.
			if (this.turretAngle > Math.PI/2) {
				this.turretAngle = (float) (Math.PI/2);
			} else if (this.turretAngle < -Math.PI/2) {
				this.turretAngle = (float) (-Math.PI/2);
			}
			this.turretAngle = (float) (this.turretAngle * 180f / Math.PI);
			
			// The countdown and recoil advance only inside this branch, so with no Dribble the
			// turret holds its place in the cycle.
			this.turretTimer--;
			// The sound leads the shot by ten updates. Because the test is equality, a maxTime of
			// 10 or less never reaches it after the first reset.
			if (this.turretTimer == 10) {
				this.shootSound = new PositionalSound(getWorld(), AssetLoader.soundEnemyFire, AssetLoader.soundVolume * AssetLoader.vlmEnemyFire);
				this.shootSound.setPos(this.getPos(true), false);
				this.getWorld().createEntity(this.shootSound);
			}
			if (this.turretTimer <= 0) {
				this.turretTimer = maxTime;
				this.shoot();
			}
			this.recoilTimer--;
			if (this.recoilTimer < 0) {
				this.recoilTimer = 0;
			}
		}
	}
	
	/**
	 * Spawns one bullet a sprite width out along the barrel, moving at speed 3 with a random spin
	 * of 5 or -5, then starts the recoil.
	 */
	private void shoot() {
		BizBotBullet bullet = new BizBotBullet(this.getWorld());
		if (this.rand.nextBoolean()) {
			bullet.setRotationSpeed(5);
		} else {
			bullet.setRotationSpeed(-5);
		}
		// Barrel direction in radians: body rotation plus turret angle minus 90, the same facing
		// offset used in update.
		float angle = (float) ((this.getRotation() + this.turretAngle - 90) * Math.PI / 180);
		bullet.setPos(new Vector2(this.getPos(true).x + (float) Math.cos(angle) * this.getSprite().getWidth(), this.getPos(true).y + (float) Math.sin(angle) * this.getSprite().getWidth()), true);
		bullet.setRadialVelocity(3, angle);
		this.getWorld().createEntity(bullet);
		
		this.recoilTimer = this.recoilMaxTime;
		this.recoilTurretAngle = this.turretAngle;
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		// The offset is applied along recoilAngle. Before a shot it is negative, pulling the
		// sprite toward the firing direction; after a shot recoilTimer makes it positive, a kick
		// backward.
		float recoilAmount; 
		if (this.turretTimer < 15) {
			// Example: turretTimer 12 gives -3, and -3 / 2.5 = -1.2. From turretTimer 5 downward
			// it stays at the -10 cap, which is -4.
			recoilAmount = -(15 - this.turretTimer);
			if (recoilAmount < -10) {
				recoilAmount = -10;
			}
			recoilAmount /= 2.5f;
		} else {
			// After a shot, above 15 (3/4 of 20) the offset is (20 - recoilTimer) * 3, kicking back
			// to 15. At or below 15 it equals recoilTimer and drains to 0. With the defaults the
			// factor below is 10 / (20 / 2) = 1.
			if (this.recoilTimer > this.recoilMaxTime * 3f/4f) {
				recoilAmount = (this.recoilMaxTime - this.recoilTimer) * 3f;
			} else {
				recoilAmount = this.recoilTimer;
			}
			recoilAmount *= this.recoilMaxAmount / (this.recoilMaxTime/2f);
		}
		// Adding 90 instead of subtracting it points opposite to the firing direction used in
		// shoot.
		float recoilAngle = FenrelorMath.toRadians(this.getRotation() + this.turretAngle + 90);
		
		// While recoil runs, the kick follows the angle saved at the shot, not the current aim.
		if (this.recoilTimer > 0) {
			recoilAngle = FenrelorMath.toRadians(this.getRotation() + this.recoilTurretAngle + 90);
		}
		
		// In the last 14 updates before a shot the sprite is tinted red whenever turretTimer mod 6
		// is 0 to 2, which gives flashes at 14-12, 8-6 and 2-1.
		if (this.turretTimer < 15 && this.turretTimer%6 <= 2) {
			// The draw origin is the sprite's bottom centre, which the x and y subtraction places
			// on the turret's position, so the barrel rotates about that point.
			this.getSprite().draw(this.getPos(true).x - this.getSprite().getWidth()/2f + (float) Math.cos(recoilAngle)*recoilAmount, this.getPos(true).y - this.getSprite().getHeight() + (float) Math.sin(recoilAngle)*recoilAmount, 1, this.getScale(), this.getScale(), this.getRotation() + this.turretAngle, this.getSprite().getWidth()/2f, this.getSprite().getHeight(), Color.RED, renderer);
		} else {
			this.getSprite().draw(this.getPos(true).x - this.getSprite().getWidth()/2f + (float) Math.cos(recoilAngle)*recoilAmount, this.getPos(true).y - this.getSprite().getHeight() + (float) Math.sin(recoilAngle)*recoilAmount, 1, this.getScale(), this.getScale(), this.getRotation() + this.turretAngle, this.getSprite().getWidth()/2f, this.getSprite().getHeight(), this.getAlpha(), renderer);
		}
		super.draw(renderer);
	}
	
	@Override
	public void hit() {
		// Any hit is lethal, and null is passed as the death position.
		this.die(null);
	}
	
	@Override
	public void die(Vector2 deadPos) {
		// Two passes each spawn five debris pieces at fixed offsets from the unpivoted position.
		// Each piece falls under gravity toward the body's local down and shrinks away over 60
		// updates.
		super.die(deadPos);
		Random rand = new Random();
		
		for (int i = 0; i < 2; i++) {
			Particle particle = new Particle(this.getWorld());
			particle.setSprite(AssetLoader.spriteBizBotParticle1);
			particle.setAnimationSpeed(0);
			particle.setFrame(0);
			particle.setPivot(AssetLoader.spriteBizBotParticle1.getWidth()/2f, AssetLoader.spriteBizBotParticle1.getHeight()/2f);
			particle.setPos(new Vector2(this.getPos(false).x + 7, this.getPos(false).y + 17), true);
			particle.setAffectedByGravity(true);
			particle.setGravity(.2f);
			particle.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation() + 90) * Math.PI/180)));
			particle.setShrinking(true);
			particle.setTimed(true);
			particle.setMaxTime(60);
			// Launch speed is 1.5 to 2.5, and the direction is 3pi/2 plus or minus pi/4.
			particle.setRadialVelocity(1.5f + rand.nextFloat()*1, (float) (3*Math.PI/2 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(particle);
			particle = new Particle(this.getWorld());
			particle.setSprite(AssetLoader.spriteBizBotParticle1);
			particle.setAnimationSpeed(0);
			particle.setFrame(1);
			particle.setPivot(AssetLoader.spriteBizBotParticle1.getWidth()/2f, AssetLoader.spriteBizBotParticle1.getHeight()/2f);
			particle.setPos(new Vector2(this.getPos(false).x + 22, this.getPos(false).y + 17), true);
			particle.setAffectedByGravity(true);
			particle.setGravity(.2f);
			particle.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation() + 90) * Math.PI/180)));
			particle.setShrinking(true);
			particle.setTimed(true);
			particle.setMaxTime(60);
			particle.setRadialVelocity(1.5f + rand.nextFloat()*1, (float) (3*Math.PI/2 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(particle);
			particle = new Particle(this.getWorld());
			particle.setSprite(AssetLoader.spriteBizBotParticle2);
			particle.setAnimationSpeed(0);
			particle.setFrame(0);
			particle.setPivot(AssetLoader.spriteBizBotParticle2.getWidth()/2f, AssetLoader.spriteBizBotParticle2.getHeight()/2f);
			particle.setPos(new Vector2(this.getPos(false).x + 5, this.getPos(false).y + 5), true);
			particle.setAffectedByGravity(true);
			particle.setGravity(.2f);
			particle.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation() + 90) * Math.PI/180)));
			particle.setShrinking(true);
			particle.setTimed(true);
			particle.setMaxTime(60);
			particle.setRadialVelocity(1.5f + rand.nextFloat()*1, (float) (3*Math.PI/2 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(particle);
			particle = new Particle(this.getWorld());
			particle.setSprite(AssetLoader.spriteBizBotParticle2);
			particle.setAnimationSpeed(0);
			particle.setFrame(1);
			particle.setPivot(AssetLoader.spriteBizBotParticle2.getWidth()/2f, AssetLoader.spriteBizBotParticle2.getHeight()/2f);
			particle.setPos(new Vector2(this.getPos(false).x + 26, this.getPos(false).y + 5), true);
			particle.setAffectedByGravity(true);
			particle.setGravity(.2f);
			particle.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation() + 90) * Math.PI/180)));
			particle.setShrinking(true);
			particle.setTimed(true);
			particle.setMaxTime(60);
			particle.setRadialVelocity(1.5f + rand.nextFloat()*1, (float) (3*Math.PI/2 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(particle);
			particle = new Particle(this.getWorld());
			particle.setSprite(AssetLoader.spriteBizBotParticle3);
			particle.setAnimationSpeed(0);
			particle.setFrame(0);
			particle.setPivot(AssetLoader.spriteBizBotParticle3.getWidth()/2f, AssetLoader.spriteBizBotParticle3.getHeight()/2f);
			particle.setPos(new Vector2(this.getPos(false).x + 10, this.getPos(false).y + 8), true);
			particle.setAffectedByGravity(true);
			particle.setGravity(.2f);
			particle.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation() + 90) * Math.PI/180)));
			particle.setShrinking(true);
			particle.setTimed(true);
			particle.setMaxTime(60);
			particle.setRadialVelocity(1.5f + rand.nextFloat()*1, (float) (3*Math.PI/2 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(particle);
		}
		for (int i = 0; i < 5; i++) {
			Gumball gumball = new Gumball(this.getWorld());
			// Five gumballs at random points inside the sprite's box, each hit before being added
			// to the world.
			gumball.setPos(new Vector2(this.getPos(false).x + rand.nextFloat() * this.getSprite().getWidth(), this.getPos(false).y + rand.nextFloat() * this.getSprite().getHeight()), true);
			gumball.hit();
			this.getWorld().createEntity(gumball);
		}
		
		PositionalSound posSound = new PositionalSound(this.getWorld(), AssetLoader.sndGrpRobotDeath.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmRobotDeath);
		posSound.setPos(this.getPos(true), false);
		this.getWorld().createEntity(posSound);
		
		// destroy comes last, after every spawned entity has read the turret's position.
		this.destroy();
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Stops the current cycle's fire sound if it still exists, so it does not outlive the
		// turret.
		if (this.shootSound != null && this.shootSound.exists()) {
			this.shootSound.destroy();
		}
	}
	
	public int getMaxTime() {
		return maxTime;
	}

	/**
	 * A new value takes effect only at the next reset, since the running countdown keeps its
	 * current value.
	 */
	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}
	
	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpRobotDeathNames);
		AssetLoader.loadSound(AssetLoader.soundFileEnemyFirev1);
	}
}
