/*
 * Sets up a solid robot enemy with an octagonal collision polygon whose surfaces are split between
 * vulnerable and normal types, and handles its death. Any hit kills it at once through die. die
 * runs the Enemy death handling, scatters ten frozen, shrinking, gravity-pulled debris particles
 * and releases five Gumballs that are hit as they spawn. It then plays a robot death sound at its
 * position and destroys the entity.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.SurfaceTypes;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BizBotSpikey extends Enemy {

	public BizBotSpikey(GameWorld myWorld) {
		super(myWorld);
		
		this.setSprite(AssetLoader.spriteBizBotSpikey);
		this.setPivot(this.getSprite().getWidth()/2.0f, this.getSprite().getHeight()/2.0f);
		
		// Starts from Mask(this), then the octagon below is added to it.
		this.setMask(new Mask(this));
		
		this.setDepth(50);
		
		// Eight points in sprite coordinates, centred near (31.5, 31).
		List<Vector2> polygon = new ArrayList<Vector2>(Arrays.asList(new Vector2(16, 31),
				new Vector2(21, 20),
				new Vector2(32, 16),
				new Vector2(42, 20),
				new Vector2(47, 31),
				new Vector2(42, 42),
				new Vector2(32, 46),
				new Vector2(21, 42)));
		
		// set interactions at all surfaces (except facing down)
		List<Integer> polygonSurfaceTypeList = new ArrayList<Integer>(Arrays.asList(new Integer[] {SurfaceTypes.VULNERABLE, SurfaceTypes.VULNERABLE, SurfaceTypes.VULNERABLE, SurfaceTypes.VULNERABLE, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL}));
		
		// The type list has one entry per point, in the same order. The first four, from (16,31)
		// through (42,20), are VULNERABLE and the last four are NORMAL, and addPolygon receives
		// both lists together.
		this.getMask().addPolygon(polygon, polygonSurfaceTypeList);
		
		this.setCollidingWithDribble(true);
		
		this.setSolid(true);
	}
	
	/**
	 * hit makes no check of its own and passes a null death position straight to die.
	 */
	@Override
	public void hit() {
		// make immediate death
		this.die(null);
	}
	
	@Override
	public void die(Vector2 deadPos) {
		// Enemy's death handling runs first, before the effects below and the final destroy.
		super.die(deadPos);
		
		Random rand = new Random();
		
		// scatter BizBot sprite parts
		for ( int i = 0; i < 2; i++ ) {
			Particle debrisPart = new Particle(this.getWorld());
			debrisPart.setSprite(AssetLoader.spriteBizBotParticle1);
			debrisPart.setAnimationSpeed(0f);
			debrisPart.setFrame(0);
			debrisPart.setPivot(((float)AssetLoader.spriteBizBotParticle1.getWidth())/2, AssetLoader.spriteBizBotParticle1.getHeight()/2.0f);
			debrisPart.setPos(new Vector2(this.getPos(false).x+7, this.getPos(false).y+17), true);
			
			debrisPart.setAffectedByGravity(true);
			debrisPart.setGravity(0.2f);
			// Gravity pulls along the robot's rotation plus 90 degrees, converted to radians by
			// hand, so the fall follows the robot's own orientation.
			debrisPart.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation()+90)*Math.PI/180)));
			
			// Each piece shrinks and, as a timed particle, expires after 60.
			debrisPart.setShrinking(true);
		
			debrisPart.setTimed(true);
			debrisPart.setMaxTime(60);
			
			// Launch speed is 1.5 to 2.5, and the direction is 1.5*pi plus or minus pi/4, a fixed
			// world angle that, unlike gravity, ignores rotation; with a random value of 0.5 the
			// angle is exactly 1.5*pi.
			debrisPart.setRadialVelocity(1.5f + rand.nextFloat()*1f, (float)(Math.PI*1.5 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(debrisPart);
			
			Particle debrisPart1 = new Particle(this.getWorld());
			debrisPart1.setSprite(AssetLoader.spriteBizBotParticle1);
			debrisPart1.setAnimationSpeed(0f);
			debrisPart1.setFrame(1);
			debrisPart1.setPivot(((float)AssetLoader.spriteBizBotParticle1.getWidth())/2, AssetLoader.spriteBizBotParticle1.getHeight()/2.0f);
			debrisPart1.setPos(new Vector2(this.getPos(false).x+22, this.getPos(false).y+17), true);
			
			debrisPart1.setAffectedByGravity(true);
			debrisPart1.setGravity(0.2f);
			debrisPart1.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation()+90)*Math.PI/180)));
			
			debrisPart1.setShrinking(true);
		
			debrisPart1.setTimed(true);
			debrisPart1.setMaxTime(60);
			
			debrisPart1.setRadialVelocity(1.5f + rand.nextFloat()*1f, (float)(Math.PI*1.5 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(debrisPart1);
			
			Particle debrisPart2 = new Particle(this.getWorld());
			debrisPart2.setSprite(AssetLoader.spriteBizBotParticle2);
			debrisPart2.setAnimationSpeed(0f);
			debrisPart2.setFrame(0);
			debrisPart2.setPivot(((float)AssetLoader.spriteBizBotParticle2.getWidth())/2, AssetLoader.spriteBizBotParticle2.getHeight()/2.0f);
			debrisPart2.setPos(new Vector2(this.getPos(false).x+5, this.getPos(false).y+5), true);
			
			debrisPart2.setAffectedByGravity(true);
			debrisPart2.setGravity(0.2f);
			debrisPart2.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation()+90)*Math.PI/180)));
			
			debrisPart2.setShrinking(true);
		
			debrisPart2.setTimed(true);
			debrisPart2.setMaxTime(60);
			
			debrisPart2.setRadialVelocity(1.5f + rand.nextFloat()*1f, (float)(Math.PI*1.5 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(debrisPart2);
			
			Particle debrisPart3 = new Particle(this.getWorld());
			debrisPart3.setSprite(AssetLoader.spriteBizBotParticle2);
			debrisPart3.setAnimationSpeed(0f);
			debrisPart3.setFrame(1);
			debrisPart3.setPivot(((float)AssetLoader.spriteBizBotParticle2.getWidth())/2, AssetLoader.spriteBizBotParticle2.getHeight()/2.0f);
			debrisPart3.setPos(new Vector2(this.getPos(false).x+26, this.getPos(false).y+5), true);
			
			debrisPart3.setAffectedByGravity(true);
			debrisPart3.setGravity(0.2f);
			debrisPart3.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation()+90)*Math.PI/180)));
			
			debrisPart3.setShrinking(true);
		
			debrisPart3.setTimed(true);
			debrisPart3.setMaxTime(60);
			
			debrisPart3.setRadialVelocity(1.5f + rand.nextFloat()*1f, (float)(Math.PI*1.5 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(debrisPart3);
			
			Particle debrisPart4 = new Particle(this.getWorld());
			debrisPart4.setSprite(AssetLoader.spriteBizBotParticle3);
			debrisPart4.setAnimationSpeed(0f);
			debrisPart4.setFrame(0);
			debrisPart4.setPivot(((float)AssetLoader.spriteBizBotParticle3.getWidth())/2, AssetLoader.spriteBizBotParticle3.getHeight()/2.0f);
			debrisPart4.setPos(new Vector2(this.getPos(false).x+10, this.getPos(false).y+8), true);
			
			debrisPart4.setAffectedByGravity(true);
			debrisPart4.setGravity(0.2f);
			debrisPart4.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation()+90)*Math.PI/180)));
			
			debrisPart4.setShrinking(true);
		
			debrisPart4.setTimed(true);
			debrisPart4.setMaxTime(60);
			
			debrisPart4.setRadialVelocity(1.5f + rand.nextFloat()*1f, (float)(Math.PI*1.5 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(debrisPart4);
		}
		
		// launch 5 gumballs
		for ( int i = 0; i < 5; i++ )
		{
			Gumball gumball = new Gumball(this.getWorld());
			
			// Each gumball spawns at a random point within the sprite's width and height from
			// getPos(false), and is hit before it is added to the world.
			gumball.setPos(new Vector2(this.getPos(false).x+rand.nextFloat()*this.getSprite().getWidth(), this.getPos(false).y+rand.nextFloat()*this.getSprite().getHeight()), true);
			gumball.hit();
			
			this.getWorld().createEntity(gumball);
		}
		
		// death sound
		PositionalSound posSound = new PositionalSound(this.getWorld(), AssetLoader.sndGrpRobotDeath.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmRobotDeath);
		posSound.setPos(getPos(true), false);
		
		this.getWorld().createEntity(posSound);
		
		// delete self
		this.destroy();
	}
	
	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		// Preloads the robot death sound group that die picks from.
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpRobotDeathNames);
	}
}
