/*
 * End-of-level balloon pump. Each hit() adds to a pump count and plays the pump animation, and
 * draw() both renders and moves the sequence on each frame. Once it is activated, the balloon
 * grows toward amountPumped/10. When the pump count passes pumpsToFinish, the balloon bursts into
 * six particles, the drumroll stops, a burst sound plays and the end-level music starts. A pop
 * sprite centred on the camera then stretches and spins, and a spring settles its rotation. At
 * stretch 10 one EndLevelCurtain is created and the collected gumballs are added to the world. On
 * desktop, the spring settings can be overridden from a JSON file.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.SurfaceTypes;
import com.tellabex.GameEngine.NumericSpring;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class EndPump extends DribbleEntity
{
	private boolean activated = false;
	private boolean exploded = false;
	private int amountPumped = 0;
	/**
	 * The burst test is amountPumped > pumpsToFinish, so with 10 the eleventh hit bursts the
	 * balloon.
	 */
	private int pumpsToFinish = 10;

	/**
	 * Grows toward amountPumped/10 and is drawn at balloonSize*(20/pumpsToFinish), so after 10
	 * pumps a size of 1.0 draws at twice the sprite size.
	 */
	private float balloonSize = 0.1f;
	private float balloonRotation = 0;
	/**
	 * Advances PI/40 per draw and wraps at 4PI rather than 2PI, because the half-rate wobble terms
	 * use radianStepCounter/2, whose period is 4PI; an earlier wrap would make them jump.
	 */
	private float radianStepCounter = 0;

	/**
	 * Scale of the pop sprite is endLevelStretch/4, so it runs from 0.125 up to 2.5 at 10.
	 */
	private float endLevelStretch = 0.5f;

	/**
	 * Defaults for the rotation spring created when the pop finishes stretching;
	 * MiscAttributes.txt can replace them.
	 */
	private float springFreq = 0.1f;
	private float springMax = 45;
	private long springMaxTime = 150;

	private EndLevelCurtain endLevelCurtain = null;
	private NumericSpring spring = null;
	private NumericSpring sizeSpring = null;

	public EndPump(GameWorld myWorld)
	{
		super(myWorld);
		setSprite( AssetLoader.spriteEndPump);
		setFrame( 0);
		setAnimationSpeed( 0);
		setDepth( 75);
		// Pivot at bottom centre.
		setPivot( getSprite().getWidth()/2f, getSprite().getHeight());

		Mask tempMask = new Mask( this, new Vector2( 0, 54), new Vector2( 64, 10));
		List<Vector2> polygonPoints = new ArrayList<Vector2>( Arrays.asList( new Vector2( 16, 16), new Vector2( 48, 16), new Vector2( 48, 20), new Vector2( 16, 20)));
		// The ENDLEVEL surface type on this polygon marks the pump's contact area.
		tempMask.addPolygon( polygonPoints, SurfaceTypes.ENDLEVEL);
		setMask( tempMask);
		setPushDribble( true);
		setCollidingWithDribble( true);
		setSolid( true);

		setMaxViewVelocity( 5);

		// The file is only read on desktop, and any key it lacks keeps the default passed to
		// getFloat/getLong.
		if( Gdx.app.getType() == Application.ApplicationType.Desktop || Gdx.app.getType() == Application.ApplicationType.HeadlessDesktop)
		{
			FileHandle file = new FileHandle( "MiscAttributes.txt");
			if( file.exists())
			{
				JsonValue root = new JsonReader().parse(new String( file.readBytes()));
				springFreq = root.getFloat( "Explosion Rotate Spring Frequency", 0.1f);
				springMax = root.getFloat( "Explosion Rotate Spring Max Rotation", 45);
				springMaxTime = root.getLong( "Explosion Rotate Spring Duration", 150);
			}
		}
	}

	@Override
	protected void animationEnd()
	{
		// Resetting here makes each hit play the pump animation once and then rest on frame 0.
		setFrame( 0);
		setAnimationSpeed( 0);
	}

	@Override
	public void hit()
	{
		// The first hit shows the prompts and the balloon in draw(); every hit, even after the
		// burst, still counts.
		if( !activated)
			activated = true;

		setAnimationSpeed( 30);
		amountPumped++;
	}

	@Override
	public void draw( GameRenderer renderer)
	{
		radianStepCounter += Math.PI/40;
		if( radianStepCounter > Math.PI*4)
			radianStepCounter -= Math.PI*4;

		// Sways the balloon between -10 and +10 degrees.
		balloonRotation = (float)( Math.sin( radianStepCounter) * 10);

		if( activated)
		{
			if( !exploded)
			{
				// Two prompts, 100 px left and right of centre, whose vertical scale pulses
				// between 0.7 and 1.1.
				AssetLoader.spritePumpIt.draw( getPos(true).x - AssetLoader.spritePumpIt.getWidth()/2f - 100, getPos(false).y - AssetLoader.spritePumpIt.getHeight(), 0, 1 , 1 + (float)( Math.sin( radianStepCounter))*0.2f - 0.1f, 0
					, AssetLoader.spritePumpIt.getWidth()/2f, AssetLoader.spritePumpIt.getHeight()/2f, renderer);
				AssetLoader.spritePumpIt.draw( getPos(true).x - AssetLoader.spritePumpIt.getWidth()/2f + 100, getPos(false).y - AssetLoader.spritePumpIt.getHeight(), 0, 1 , 1 + (float)( Math.sin( radianStepCounter))*0.2f - 0.1f, 0
					, AssetLoader.spritePumpIt.getWidth()/2f, AssetLoader.spritePumpIt.getHeight()/2f, renderer);

				// Width wobbles by ±2.5% and height between 0.925 and 1.025 of the base scale,
				// around a pivot 10 px above the sprite's bottom.
				AssetLoader.spriteEndBalloon.draw( getPos(true).x - AssetLoader.spriteEndBalloon.getWidth()/2f, getPos(true).y - AssetLoader.spriteEndBalloon.getHeight(), 0,
					balloonSize*( 20f/pumpsToFinish)*(1f + 0.025f*(float) (Math.cos( radianStepCounter/2))), balloonSize*(20f/pumpsToFinish)*(1f + (float)( Math.sin( radianStepCounter/2))*0.05f - 0.025f), balloonRotation, AssetLoader.spriteEndBalloon.getWidth() / 2f, AssetLoader.spriteEndBalloon.getHeight() - 10, renderer);

				// Grows 0.025 per frame and is clamped to the target; for example, after 3 pumps
				// the size goes from 0.1 to 0.3 in 8 frames.
				if( balloonSize < (float)amountPumped/10f)
				{
					balloonSize += 0.025f;
					if( balloonSize > (float)amountPumped/10f)
						balloonSize = (float)amountPumped/10f;
				}
			}

			// The exploded flag makes the burst run only once.
			if( !exploded && amountPumped > pumpsToFinish)
			{
				exploded = true;
				Random randy = new Random();
				for (int i = 0; i < 6; i++)
				{
					Particle tempPart = new Particle(getWorld());
					tempPart.setAffectedByGravity(true);
					tempPart.setGravity(0.06f);
					tempPart.setSprite(AssetLoader.spriteEndBalloonParticles);
					tempPart.setFrame(i);
					tempPart.setPivot(tempPart.getSprite().getWidth() / 2f, tempPart.getSprite().getHeight() / 2f);

					float tempDir = randy.nextFloat()*(float)Math.PI*2f;
					// Each particle starts on a 40 px circle in a random direction, centred 50 px
					// above the pivot.
					tempPart.setPos(new Vector2(getPos(true).x + (float) Math.cos(tempDir) * 40f, getPos(true).y - 50 + (float) Math.sin(tempDir) * 40f), true);
					tempPart.setAnimationSpeed(0);
					tempPart.setRadialVelocity(new Vector2(5, randy.nextFloat() * 360));
					tempPart.setDepth(150);
					getWorld().createEntity(tempPart);
				}
				setDepth( 125);

				AssetLoader.soundDrumroll.stop();

				AssetLoader.sndGrpEndBalloonExploding.playRandom(AssetLoader.soundVolume* AssetLoader.vlmEndBalloonExploding);
				AssetLoader.musicHandler.startMusic(AssetLoader.musicEndLevel);

			}
		}

		// The balloon and prompts are drawn before the pump's own sprite.
		super.draw( renderer);

		if( exploded)
		{
			// The first phase adds 0.4 per frame, so 0.5 reaches 8.1 after 19 frames. Creating the
			// springs inside this branch means they are made once, on the frame it crosses 8.
			if( endLevelStretch < 8)
			{
				endLevelStretch += 0.4f;
				if( endLevelStretch >= 8)
				{
					spring = new NumericSpring( springFreq, springMax, springMaxTime);
					sizeSpring = new NumericSpring( 0.1f, 0.95f, 150);
				}
			}
			// The second phase adds 0.01 per frame, about 190 frames from 8.1 to 10.
			if( endLevelStretch >= 8 && endLevelStretch < 10)
				endLevelStretch += 0.01f;
			// The null check limits this to one curtain.
			if( endLevelStretch >= 10 && endLevelCurtain == null)
			{
				endLevelCurtain = new EndLevelCurtain( getWorld(), getDribble().isGoldenCollected(), getDribble().getGumballsCollected(), ((DribbleWorld)getWorld()).getGumballs());
				getWorld().createEntity( endLevelCurtain);
				if( getDribble() != null)
					getDribble().removeSwiper();
				((DribbleWorld)getWorld()).addGumballs( getDribble().getGumballsCollected());
			}

			float springedRotation = 0;
			// Gives (stretch - 0.5)*96 degrees: 0 at the start and 720, two full turns, at 8.
			// After that the spring's value takes over.
			if( endLevelStretch < 8)
				springedRotation = (endLevelStretch - 0.5f)*720f/7.5f;
			else if( spring != null)
				springedRotation = spring.getNum();

			// Centred on the view, 10 px below its centre, and rotated about a point 32 px above
			// the sprite's middle.
			AssetLoader.spriteEndBalloonPop.draw( getWorld().getCamPos(false).x + getWorld().getGameDimensions().x/2f - AssetLoader.spriteEndBalloonPop.getWidth()/2f, getWorld().getCamPos(false).y + getWorld().getGameDimensions().y/2f - AssetLoader.spriteEndBalloonPop.getHeight()/2f  + 10, 0, endLevelStretch/4f, endLevelStretch/4f, springedRotation, AssetLoader.spriteEndBalloonPop.getWidth()/2f, (float)AssetLoader.spriteEndBalloonPop.getHeight()/2f - 32, renderer);
		}

		// Springs move on after drawing, so each frame shows the value from the previous update.
		if( spring != null)
			spring.update();
		if( sizeSpring != null)
			sizeSpring.update();
	}

	public boolean isExploded()
	{
		return  exploded;
	}

	@Override
	public void loadRelevantSounds()
	{
		// Loads the pumping, bursting, drumroll and gumball-collect sounds this sequence plays.
		super.loadRelevantSounds();

		AssetLoader.loadSoundGroup( AssetLoader.sndGrpEndBalloonExplodingNames);
		AssetLoader.loadSoundGroup( AssetLoader.sndGrpEndBalloonPumpingNames);
		AssetLoader.loadSound( AssetLoader.soundFileEndBalloonDrumroll);
		AssetLoader.loadSoundGroup( AssetLoader.sndGrpPlayerCollectGumballNames);
	}
}
