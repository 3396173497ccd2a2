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

/**
 * Solid enemy that dies at once when hit, scattering debris and five gumballs.
 */
public class BizBotSpikey extends Enemy {

	public BizBotSpikey(GameWorld myWorld) {
		super(myWorld);
		
		this.setSprite(AssetLoader.spriteBizBotSpikey);
		this.setPivot(this.getSprite().getWidth()/2.0f, this.getSprite().getHeight()/2.0f);
		
		this.setMask(new Mask(this));
		
		this.setDepth(50);
		
		// Octagon listed from the left point clockwise over the top (y grows downward): left,
		// upper-left, top, upper-right, right, then the lower half.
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
		
		this.getMask().addPolygon(polygon, polygonSurfaceTypeList);
		
		this.setCollidingWithDribble(true);
		
		this.setSolid(true);
	}
	
	@Override
	public void hit() {
		// make immediate death
		this.die(null);
	}
	
	@Override
	public void die(Vector2 deadPos) {
		super.die(deadPos);
		
		Random rand = new Random();
		
		// scatter BizBot sprite parts
		for ( int i = 0; i < 2; i++ ) {
			Particle squidShooterSpritePart = new Particle(this.getWorld());
			squidShooterSpritePart.setSprite(AssetLoader.spriteBizBotParticle1);
			squidShooterSpritePart.setAnimationSpeed(0f);
			squidShooterSpritePart.setFrame(0);
			squidShooterSpritePart.setPivot(((float)AssetLoader.spriteBizBotParticle1.getWidth())/2, AssetLoader.spriteBizBotParticle1.getHeight()/2.0f);
			squidShooterSpritePart.setPos(new Vector2(this.getPos(false).x+7, this.getPos(false).y+17), true);
			
			squidShooterSpritePart.setAffectedByGravity(true);
			squidShooterSpritePart.setGravity(0.2f);
			// Rotation plus 90 degrees, converted to radians and wrapped by fixAngle, so gravity
			// follows the robot's own orientation.
			squidShooterSpritePart.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation()+90)*Math.PI/180)));
			
			squidShooterSpritePart.setShrinking(true);
		
			squidShooterSpritePart.setTimed(true);
			// Each part shrinks and expires after 60 updates.
			squidShooterSpritePart.setMaxTime(60);
			
			// Speed 1.5 to 2.5. Direction 1.5*pi plus or minus pi/4, i.e. between 1.25*pi and
			// 1.75*pi.
			squidShooterSpritePart.setRadialVelocity(1.5f + rand.nextFloat()*1f, (float)(Math.PI*1.5 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(squidShooterSpritePart);
			
			Particle squidShooterSpritePart1 = new Particle(this.getWorld());
			squidShooterSpritePart1.setSprite(AssetLoader.spriteBizBotParticle1);
			squidShooterSpritePart1.setAnimationSpeed(0f);
			squidShooterSpritePart1.setFrame(1);
			squidShooterSpritePart1.setPivot(((float)AssetLoader.spriteBizBotParticle1.getWidth())/2, AssetLoader.spriteBizBotParticle1.getHeight()/2.0f);
			squidShooterSpritePart1.setPos(new Vector2(this.getPos(false).x+22, this.getPos(false).y+17), true);
			
			squidShooterSpritePart1.setAffectedByGravity(true);
			squidShooterSpritePart1.setGravity(0.2f);
			squidShooterSpritePart1.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation()+90)*Math.PI/180)));
			
			squidShooterSpritePart1.setShrinking(true);
		
			squidShooterSpritePart1.setTimed(true);
			squidShooterSpritePart1.setMaxTime(60);
			
			squidShooterSpritePart1.setRadialVelocity(1.5f + rand.nextFloat()*1f, (float)(Math.PI*1.5 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(squidShooterSpritePart1);
			
			Particle squidShooterSpritePart2 = new Particle(this.getWorld());
			squidShooterSpritePart2.setSprite(AssetLoader.spriteBizBotParticle2);
			squidShooterSpritePart2.setAnimationSpeed(0f);
			squidShooterSpritePart2.setFrame(0);
			squidShooterSpritePart2.setPivot(((float)AssetLoader.spriteBizBotParticle2.getWidth())/2, AssetLoader.spriteBizBotParticle2.getHeight()/2.0f);
			squidShooterSpritePart2.setPos(new Vector2(this.getPos(false).x+5, this.getPos(false).y+5), true);
			
			squidShooterSpritePart2.setAffectedByGravity(true);
			squidShooterSpritePart2.setGravity(0.2f);
			squidShooterSpritePart2.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation()+90)*Math.PI/180)));
			
			squidShooterSpritePart2.setShrinking(true);
		
			squidShooterSpritePart2.setTimed(true);
			squidShooterSpritePart2.setMaxTime(60);
			
			squidShooterSpritePart2.setRadialVelocity(1.5f + rand.nextFloat()*1f, (float)(Math.PI*1.5 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(squidShooterSpritePart2);
			
			Particle squidShooterSpritePart3 = new Particle(this.getWorld());
			squidShooterSpritePart3.setSprite(AssetLoader.spriteBizBotParticle2);
			squidShooterSpritePart3.setAnimationSpeed(0f);
			squidShooterSpritePart3.setFrame(1);
			squidShooterSpritePart3.setPivot(((float)AssetLoader.spriteBizBotParticle2.getWidth())/2, AssetLoader.spriteBizBotParticle2.getHeight()/2.0f);
			squidShooterSpritePart3.setPos(new Vector2(this.getPos(false).x+26, this.getPos(false).y+5), true);
			
			squidShooterSpritePart3.setAffectedByGravity(true);
			squidShooterSpritePart3.setGravity(0.2f);
			squidShooterSpritePart3.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation()+90)*Math.PI/180)));
			
			squidShooterSpritePart3.setShrinking(true);
		
			squidShooterSpritePart3.setTimed(true);
			squidShooterSpritePart3.setMaxTime(60);
			
			squidShooterSpritePart3.setRadialVelocity(1.5f + rand.nextFloat()*1f, (float)(Math.PI*1.5 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(squidShooterSpritePart3);
			
			Particle squidShooterSpritePart4 = new Particle(this.getWorld());
			squidShooterSpritePart4.setSprite(AssetLoader.spriteBizBotParticle3);
			squidShooterSpritePart4.setAnimationSpeed(0f);
			squidShooterSpritePart4.setFrame(0);
			squidShooterSpritePart4.setPivot(((float)AssetLoader.spriteBizBotParticle3.getWidth())/2, AssetLoader.spriteBizBotParticle3.getHeight()/2.0f);
			squidShooterSpritePart4.setPos(new Vector2(this.getPos(false).x+10, this.getPos(false).y+8), true);
			
			squidShooterSpritePart4.setAffectedByGravity(true);
			squidShooterSpritePart4.setGravity(0.2f);
			squidShooterSpritePart4.setGravityDirection(FenrelorMath.fixAngle((float) ((this.getRotation()+90)*Math.PI/180)));
			
			squidShooterSpritePart4.setShrinking(true);
		
			squidShooterSpritePart4.setTimed(true);
			squidShooterSpritePart4.setMaxTime(60);
			
			squidShooterSpritePart4.setRadialVelocity(1.5f + rand.nextFloat()*1f, (float)(Math.PI*1.5 + rand.nextFloat()*Math.PI/2 - Math.PI/4));
			this.getWorld().createEntity(squidShooterSpritePart4);
		}
		
		// launch 5 gumballs
		for ( int i = 0; i < 5; i++ )
		{
			Gumball gumball = new Gumball(this.getWorld());
			
			// A random spot inside the sprite's width and height from getPos(false). hit() runs
			// before the gumball joins the world.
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
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpRobotDeathNames);
	}
}
