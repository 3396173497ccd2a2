/*
 * Drives a boss fist that creeps down past the boss, drops fast on a chain, then rises back and
 * hides. The fist turns upward when it meets the dribble, pounds a platform, or gets a hit() call.
 * Each update moves the fist at one of three per-frame speeds and tests collisions. It also runs
 * short volume fades on the chain sounds. The fist resumes the boss once it climbs back above it,
 * and destroys itself only when it is hidden and no fade is left running. draw tiles the chain
 * from the fist back to startPos, the center recorded on the first update.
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
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;

public class BossFist extends DribbleEntity
{
	private Boss boss = null;
	
	/**
	 * Center captured on the first update and used by draw as the fixed end of the chain; no chain
	 * is drawn until it is set.
	 */
	private Vector2 startPos = null;
	private boolean movingUp = false;
	/**
	 * Starts true: the fist first creeps 1 unit per frame in +y until its center is more than 50
	 * past the boss's center, then the fast drop begins.
	 */
	private boolean peeking = true;
	private boolean canDestroy = false;
	/**
	 * Sound instance ids; -1 means that sound was never started, so no fade is applied to it.
	 */
	private long dropSound = -1;
	private long riseSound = -1;
	private long poundSound = -1;
	/**
	 * Frames left in a fade; -1 means no fade is running. A fade set to fadeMax 3 gives volumes
	 * 2/3, 1/3, 0 and 0 over four updates, then stops at -1.
	 */
	private int riseFade = -1;
	private int dropFade = -1;
	private int fadeMax = 3;

	List<Collision> collisions = new ArrayList<Collision>();

	public BossFist(GameWorld myWorld)
	{
		super(myWorld);
		
		setSprite(AssetLoader.spriteFist);
		setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);
		setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight()));
		
		setDepth(49);
	}
	
	public BossFist(GameWorld myWorld, Boss boss)
	{
		super(myWorld);
		
		setSprite(AssetLoader.spriteFist);
		setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);
		setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight()));
		
		setDepth(49);
		
		this.boss = boss;
	}

	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents)
	{
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		if (startPos == null)
		{
			// A copy, so the anchor stays put while the fist moves.
			startPos = getPos(true).cpy();
		}
		
		if (peeking)
		{
			setPos(getPos(false).x, getPos(false).y + 1, false);
			if (getPos(true).y - 50 > boss.getPos(true).y)
			{
				peeking = false;
				dropSound = AssetLoader.soundBossFistChainDrop.play(AssetLoader.soundVolume * AssetLoader.vlmBossFistChainDrop);
			}
		}
		else if (movingUp == false)
		{
			// Fast drop of 6 units per frame, until a hit, the dribble or a platform flips
			// movingUp.
			setPos(getPos(false).x, getPos(false).y + 6, false);
		}
		else
		{
			// Rising is slower, 1.5 units per frame, and lasts until the hide check below
			// triggers.
			setPos(getPos(false).x, getPos(false).y - 1.5f, false);
		}
		
		// Once the center is more than 1 unit above the boss, the fist is hidden and the boss
		// resumes, once; the rise sound then fades if it was ever started.
		if (!canDestroy && getPos(true).y + 1 < boss.getPos(true).y)
		{
			setVisible(false);
			canDestroy = true;
			if (riseSound >= 0)
			{
				riseFade = fadeMax;
			}
			boss.unpause();
		}
		
		// The dribble is hurt on every update in which it overlaps the fist, whichever way the
		// fist is moving.
		if (getDribble() != null && collisionsWith(getDribble(), collisions).size() > 0)
		{
			getDribble().hurt(1);
			// Turning up here fades the drop sound, as a hit does.
			if (movingUp == false && dropSound >= 0)
			{
				dropFade = fadeMax;
			}
			movingUp = true;
		}

		for (Entity e : getWorld().getEntityList())
		{
			if (e instanceof FinalArenaPlatform)
			{
				// Only a descending fist pounds a platform, so each drop pushes at most once and
				// starts the rise and pound sounds.
				if (movingUp == false && collisionsWith(e, collisions).size() > 0)
				{
					((FinalArenaPlatform)e).pushDown();
					movingUp = true;
					riseSound = AssetLoader.soundBossFistChainUp.play(AssetLoader.soundVolume * AssetLoader.vlmBossFistChainUp);
					poundSound = AssetLoader.soundBossFistPound.play(AssetLoader.soundVolume * AssetLoader.vlmBossFistPound);
				}
			}
		}

		if (riseSound >= 0 && riseFade >= 0)
		{
			riseFade--;
			AssetLoader.soundBossFistChainUp.setVolume(riseSound, (float)Math.max(riseFade, 0) / fadeMax);
		}
		if (dropSound >= 0 && dropFade >= 0)
		{
			dropFade--;
			AssetLoader.soundBossFistChainDrop.setVolume(dropSound, (float)Math.max(dropFade, 0) / fadeMax);
		}

		// Both fades start at -1, so a fist hidden with no fade ever started is destroyed in the
		// same update.
		if (canDestroy && dropFade < 0 && riseFade < 0)
		{
			destroy();
		}
	}

	@Override
	public void draw(GameRenderer renderer)
	{
		if (startPos != null)
		{
			// Steps from the fist center toward startPos one chain-sprite height at a time,
			// centered on the fist's x, so the tile count grows with the distance dropped.
			for (float f = getPos(true).y; f > startPos.y; f -= AssetLoader.spriteFistChain.getHeight())
			{
				AssetLoader.spriteFistChain.draw(getPos(true).x - AssetLoader.spriteFistChain.getWidth() / 2f, f - AssetLoader.spriteFistChain.getHeight(), 0, 1, 1, 0, 0, 0, renderer);
			}
		}
		super.draw(renderer);
	}

	@Override
	public void hit()
	{
		// Ignored while rising, so repeated hits don't restart the rise sound or the drop fade.
		if (movingUp == false)
		{
			movingUp = true;
			riseSound = AssetLoader.soundBossFistChainUp.play(AssetLoader.soundVolume * AssetLoader.vlmBossFistChainUp);
			if (dropSound >= 0)
			{
				dropFade = fadeMax;
			}
		}
	}

	@Override
	public void loadRelevantSounds()
	{
		super.loadRelevantSounds();
		
		AssetLoader.loadSound(AssetLoader.soundFileBossFistChainUpv1);
		AssetLoader.loadSound(AssetLoader.soundFileBossFistChainDropv1);
		AssetLoader.loadSound(AssetLoader.soundFileBossFistPoundv1);
	}
	
}
