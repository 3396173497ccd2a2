/*
 * Plays a one-off dispensing animation that reveals an unlock sprite from a gumball machine.
 * onCreate lays out twelve randomly chosen ball sprites relative to the machine and gets the
 * unlock sprite from the world, destroying the machine if none is returned. Each update counts
 * timer down, then ballOutTimer, jittering the machine while balls go out, then bounces the unlock
 * sprite and spawns four particles once. draw layers the bottom sprite, the unlock sprite, the
 * balls and the top sprite. rush jumps straight to the finished state, isDone reports it, and
 * unlockGolden and unlockOmnibus swap the revealed sprite.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.DribbleSkins;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GumballMachine extends DribbleEntity {
	
	/**
	 * Updates to wait before dispensing. timer reaches 0 on update 120, and ballOutTimer then
	 * falls by 4 per update from 112, reaching 0 on update 147.
	 */
	private int timer = 120;
	private int ballOutTimer = 112;
	/**
	 * The bounce starts at -4 and gains 0.4 per update until it reaches 0. Over about ten updates
	 * bounceOffset sums -4 - 3.6 - ... - 0.4 = -22, the value rush sets directly.
	 */
	private float bounceSpeed = -4;
	private float gravity = 0.4f;
	private float bounceOffset = 0;
	private boolean particlesUsed = false;
	private Sprite unlockSprite = null;
	/**
	 * Fixed spot the jitter is applied around, so shaking never accumulates drift.
	 */
	private Vector2 startPos = new Vector2();
	
	/**
	 * Absolute ball draw positions, filled once in onCreate from the machine's position; the
	 * machine's jitter does not move them.
	 */
	private Vector2[] ballPositions = new Vector2[12];
	private Sprite[] ballSprites = new Sprite[12];

	/**
	 * Particles spawned by update, kept so rush and destroyParticles can remove them early.
	 */
	private List<Particle> particles = new ArrayList<Particle>();
	
	private Random rand = new Random();
	
	public GumballMachine(GameWorld myWorld) {
		super(myWorld);
		
		setSprite(AssetLoader.spriteGumballMachineTop);
		setPivot(getSprite().getWidth()/2.0f, getSprite().getHeight()/2.0f);
		
	}
	
	private Sprite getRandomUnlockSprite() {
		return ((DribbleWorld)getWorld()).getRandomUnlockSpriteAndUnlock();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Vector2 unlockedSpritePos = new Vector2(getWorld().getGameDimensions().x / 2 - DribbleSkins.passiveSprites[0].getWidth() / 2.0f,
				getPos(false).y + 36 - DribbleSkins.passiveSprites[0].getHeight() / 2.0f);
		
		// Offsets are relative to getPos(false).
		ballPositions[0] = new Vector2(getPos(false).x + 37, getPos(false).y + 52);
		ballPositions[1] = new Vector2(getPos(false).x + 63, getPos(false).y + 51);
		ballPositions[2] = new Vector2(getPos(false).x + 49, getPos(false).y + 54);
		
		ballPositions[3] = new Vector2(getPos(false).x + 31, getPos(false).y + 41);
		ballPositions[4] = new Vector2(getPos(false).x + 70, getPos(false).y + 40);
		
		ballPositions[5] = new Vector2(getPos(false).x + 32, getPos(false).y + 31);
		ballPositions[6] = new Vector2(getPos(false).x + 68, getPos(false).y + 32);
		
		ballPositions[7] = new Vector2(getPos(false).x + 42, getPos(false).y + 42);
		ballPositions[8] = new Vector2(getPos(false).x + 57, getPos(false).y + 42);
		
		ballPositions[9] = new Vector2(getPos(false).x + 50, getPos(false).y + 36);
		
		ballPositions[10] = new Vector2(getPos(false).x + 42, getPos(false).y + 28);
		ballPositions[11] = new Vector2(getPos(false).x + 55, getPos(false).y + 27);
		
		for (int i = 0; i < ballPositions.length; i++) {
			// Subtracting half of passiveSprites[0]'s size centres each ball on its point, using
			// that first sprite's size for every ball. Vector2.sub changes the vector in place and
			// returns it.
			ballPositions[i] = ballPositions[i].sub(DribbleSkins.passiveSprites[0].getWidth() / 2.0f, DribbleSkins.passiveSprites[0].getHeight() / 2.0f);
		}
		
		for (int i = 0; i < ballSprites.length; i++) {
			// nextInt(12) picks only from indices 0 to 11 of passiveSprites.
			ballSprites[i] = DribbleSkins.passiveSprites[rand.nextInt(12)];
		}
		
		startPos = getPos(false).cpy();
		
		// The unlock sprite is fetched once; a null result destroys the machine, because draw
		// dereferences unlockSprite without a check.
		if (unlockSprite == null) {
			unlockSprite = getRandomUnlockSprite();
			if (unlockSprite == null) {
				destroy();
			}
		}
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		// Draw order is bottom sprite, unlock sprite, balls, then top sprite, so the top is drawn
		// over the rest. The entity's sprite is left as the top one afterwards.
		setSprite(AssetLoader.spriteGumballMachineBottom);
		super.draw(renderer);
		
		// A negative ballOutTimer would push the unlock sprite past its resting offset, so it is
		// clamped at 0 here.
		if (ballOutTimer < 0) {
			ballOutTimer = 0;
		}
		// The unlock sprite is offset by -ballOutTimer, moving 4 units per update while
		// dispensing, plus bounceOffset once dispensing is over.
		unlockSprite.draw(getPos(true).x - (unlockSprite.getWidth() / 2.0f), 
				getPos(false).y + getSprite().getHeight() + 46 - unlockSprite.getHeight() - ballOutTimer + bounceOffset, 
				0, 1, 1, 0, 0, 0, renderer);
		
		for (int i = 0; i < ballSprites.length; i++) {
			float randX = 0;
			float randY = 0;
			// Balls shake while the machine is dispensing
			if (ballOutTimer > 0) {
				randX = (rand.nextFloat() * 2) - 1.0f;
				randY = (rand.nextFloat() * 2) - 1.0f;
			}
			ballSprites[i].draw(ballPositions[i].x + randX, ballPositions[i].y + randY, 0, 1, 1, 0, 0, 0, renderer);
		}
		setSprite(AssetLoader.spriteGumballMachineTop);
		super.draw(renderer);
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		timer--;
		if (timer <= 0) {
			ballOutTimer -= 4;
		}
		
		if (ballOutTimer <= 0) {
			bounceOffset += bounceSpeed;
			bounceSpeed += gravity;
			// The clamp stops the bounce once the speed turns non-negative, which isDone reads as
			// finished.
			if (bounceSpeed > 0) {
				bounceSpeed = 0;
			}
		}
		float randX = 0;
		float randY = 0;
		if (ballOutTimer > 0) {
			randX = (rand.nextFloat() * 2) - 1.0f;
			randY = (rand.nextFloat() * 2) - 1.0f;
		}
		// While ballOutTimer > 0, the machine jitters up to ±1 on each axis around startPos;
		// afterwards it rests exactly at startPos.
		setPos(startPos.cpy().add(randX, randY), false);
		
		// Fires once, when ballOutTimer first drops below 30 (at 28, on update 140); particlesUsed
		// blocks repeats.
		if (ballOutTimer < 30 && !particlesUsed) {
			Particle particle = new Particle(getWorld());
			particle.setSprite(AssetLoader.spriteSkinParticle);
			particle.setPivot((float)particle.getSprite().getWidth()/2, (float)particle.getSprite().getHeight()/2);
			particle.setRotates(true);
			particle.setRotationSpeed((rand.nextFloat() - 0.5f) * 15f);
			// Two particles leave x+58 at π/3 and 4π/9, and two leave x+41 at 5π/9 and 2π/3, that
			// is 60°, 80°, 100° and 120°, symmetric about 90°.
			particle.setRadialVelocity(1, (float) Math.PI/3);
			particle.setFading(true);
			particle.setFadeEffect(Particle.FadeEffect.FADEOUT);
			particle.setTimed(true);
			particle.setMaxTime(30);
			particle.setPos(getPos(false).x + 58, getPos(false).y + 95, true);
			
			particles.add(particle);
			getWorld().createEntity(particle);
			
			particle = new Particle(getWorld());
			particle.setSprite(AssetLoader.spriteSkinParticle);
			particle.setPivot((float)particle.getSprite().getWidth()/2, (float)particle.getSprite().getHeight()/2);
			particle.setRotates(true);
			particle.setRotationSpeed((rand.nextFloat() - 0.5f) * 15f);
			particle.setRadialVelocity(1, 4 * (float)Math.PI/9);
			particle.setFading(true);
			particle.setFadeEffect(Particle.FadeEffect.FADEOUT);
			particle.setTimed(true);
			particle.setMaxTime(30);
			particle.setPos(getPos(false).x + 58, getPos(false).y + 95, true);
			
			particles.add(particle);
			getWorld().createEntity(particle);
			
			particle = new Particle(getWorld());
			particle.setSprite(AssetLoader.spriteSkinParticle);
			particle.setPivot((float)particle.getSprite().getWidth()/2, (float)particle.getSprite().getHeight()/2);
			particle.setRotates(true);
			particle.setRotationSpeed((rand.nextFloat() - 0.5f) * 15f);
			particle.setRadialVelocity(1, 5 * (float)Math.PI/9);
			particle.setFading(true);
			particle.setFadeEffect(Particle.FadeEffect.FADEOUT);
			particle.setTimed(true);
			particle.setMaxTime(30);
			particle.setPos(getPos(false).x + 41, getPos(false).y + 95, true);
			
			particles.add(particle);
			getWorld().createEntity(particle);
			
			particle = new Particle(getWorld());
			particle.setSprite(AssetLoader.spriteSkinParticle);
			particle.setPivot((float)particle.getSprite().getWidth()/2, (float)particle.getSprite().getHeight()/2);
			particle.setRotates(true);
			particle.setRotationSpeed((rand.nextFloat() - 0.5f) * 15f);
			particle.setRadialVelocity(1, 2 * (float)Math.PI/3);
			particle.setFading(true);
			particle.setFadeEffect(Particle.FadeEffect.FADEOUT);
			particle.setTimed(true);
			particle.setMaxTime(30);
			particle.setPos(getPos(false).x + 41, getPos(false).y + 95, true);
			
			particles.add(particle);
			getWorld().createEntity(particle);
			
			particlesUsed = true;
		}
	}
	
	public void rush() {
		// Sets every counter to its end value, including the -22 bounceOffset a full bounce
		// reaches, so isDone is true at once. particlesUsed stops later spawning, and existing
		// particles are destroyed.
		timer = 0;
		ballOutTimer = 0;
		bounceSpeed = 0;
		bounceOffset = -22;
		particlesUsed = true;
		destroyParticles();
	}
	
	public void destroyParticles() {
		for (Particle particle : particles) {
			particle.destroy();
		}
	}
	
	public boolean isDone() {
		// True once dispensing has finished and the bounce has stopped; before dispensing,
		// bounceSpeed is -4, so it is false then.
		return (timer <= 0 && ballOutTimer <= 0 && bounceSpeed >= 0);
	}
	
	public void unlockGolden() {
		// Replaces the revealed sprite with the gold skin and notifies the world, leaving the
		// animation state as it is.
		unlockSprite = DribbleSkins.passiveSprites[DribbleSkins.GOLD];
		((DribbleWorld) getWorld()).unlockGolden();
	}
	
	public void unlockOmnibus() {
		unlockSprite = DribbleSkins.passiveSprites[DribbleSkins.OMNI];
		((DribbleWorld) getWorld()).unlockOmnibus();
	}

}
