/*
 * Golden gumball collectible. It draws normally until the save data marks this level's golden
 * gumball as collected, and from then on at half alpha. Outside debug mode, the constructor and
 * every draw read the "golden <n>" preference, with n = level + world*4, so a collection saved
 * mid-level changes the look on the next draw. setAlreadyCollected sets the flag directly.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

public class GoldenGumball extends DribbleEntity
{
	private boolean alreadyCollected = false;
	private Preferences preferences = Gdx.app.getPreferences( "Dribble Prefs");
	private Color halfAlpha = new Color( 1,1,1,0.5f);

	public GoldenGumball( GameWorld myWorld)
	{
		super( myWorld);
		setSprite( AssetLoader.spriteGoldenGumball);
		setPivot( getSprite().getWidth()/2f, getSprite().getHeight()/2f);
		setMask( new Mask( this, new Vector2( getSprite().getWidth()/2f, getSprite().getHeight()/2f), getSprite().getWidth()/2f));
		setDepth( 50);
		setCollidingWithDribble( true);

		if( !getWorld().isDebug())
		{
			// For example, world 2, level 1 gives key "golden 9".
			int level = ((DribbleWorld)getWorld()).getSelectedLevel() + ((DribbleWorld)getWorld()).getSelectedWorld()*4;
			if( preferences.getBoolean( "golden " + level, false))
				alreadyCollected = true;
		}
	}

	@Override
	public void draw( GameRenderer renderer)
	{
		if( !alreadyCollected)
			super.draw( renderer);
		else
		{
			// Same frame, scale, rotation and centre pivot as a normal draw, but tinted with half
			// alpha.
			getSprite().draw( getPos( false).x, getPos( false).y, getFrame(), getScale(), getScale(), getRotation(), getSprite().getWidth()/2f, getSprite().getHeight()/2f, halfAlpha, renderer);
		}

		if( !getWorld().isDebug())
		{
			int level = ((DribbleWorld)getWorld()).getSelectedLevel() + ((DribbleWorld)getWorld()).getSelectedWorld()*4;
			// This read can only set the flag, never clear it; only setAlreadyCollected clears it.
			if( preferences.getBoolean( "golden " + level, false))
				alreadyCollected = true;
		}
	}

	@Override
	public void loadRelevantSounds()
	{
		super.loadRelevantSounds();

		AssetLoader.loadSoundGroup( AssetLoader.sndGrpGoldenGumballNames);
	}

	public void setAlreadyCollected( boolean alreadyCollected)
	{
		this.alreadyCollected = alreadyCollected;
	}
}
