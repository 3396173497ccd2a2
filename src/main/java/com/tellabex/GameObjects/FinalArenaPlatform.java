/*
 * Arena platform that sinks and then returns. pushDown() drives it down 6 px per update until it
 * is 50 px below where it stood on its first update. It then holds for 900 updates and rises 1.5
 * px per update back to that start, pushing Dribble up with it. While permDown is true the rise
 * does not move, and getUp() clears the flag and starts rising.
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

public class FinalArenaPlatform extends DribbleEntity
{
	private boolean moving = false;
	private boolean movingDown = true;
	private int pushedDownTimer = 0;
	public boolean permDown = false;
	private Vector2 startPos = null;

	List<Collision> collisions = new ArrayList<Collision>();

	public FinalArenaPlatform( GameWorld myWorld)
	{
		super(myWorld);
		setSprite( AssetLoader.spriteFinalArenaPlatform);
		setMask( new Mask( this, getSprite().getWidth(), getSprite().getHeight()));
		setPivot( getSprite().getWidth()/2f, getSprite().getHeight()/2f);
		setDepth( 91);
		setForceUpdate( true);

		setPushDribble( true);
		setCollidingWithDribble( true);
		setSolid( true);
	}

	@Override
	public void update( float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents)
	{
		super.update( delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

		// The start is taken on the first update, so wherever the platform stands then becomes its
		// resting height.
		if( startPos == null)
			startPos = getPos( true).cpy();

		if( moving)
		{
			if( movingDown)
			{
				setPos( getPos( false).x, getPos(false).y + 6, false);
				if( getPos( true).y - 50 > startPos.y)
				{
					// Snaps to exactly 50 px below the start so overshoot from the 6 px step is
					// removed.
					setPos( getPos(true).x, startPos.y + 50, true);
					moving = false;
					pushedDownTimer = 60*15;
				}
			}
			else if( !permDown)
			{
				setPos( getPos( false).x, getPos(false).y - 1.5f, false);
				if( getPos( true).y < startPos.y)
				{
					setPos( getPos(true).x, startPos.y, true);
					moving = false;
				}

				// Every overlapping entity is tested, but only Dribble is pushed, 1.5 px up to
				// match the rise.
				for( Entity tempEnt : getWorld().getEntityList())
				{
					collisions = collisionsWith( tempEnt, collisions);
					if( collisions.size() > 0 && tempEnt instanceof Dribble)
						((Dribble)tempEnt).push( tempEnt.getPos(false).cpy().add( 0, -1.5f), false, this, collisions.get( 0).getColliderPart());
				}
			}
		}
		else
		{
			// Clamped at 0. Rising starts again only while the platform sits more than 1 px below
			// its start.
			pushedDownTimer--;
			if( pushedDownTimer < 0)
				pushedDownTimer = 0;
			if( pushedDownTimer <= 0 && getPos(true).y - 1 > startPos.y)
			{
				movingDown = false;
				moving = true;
			}
		}
	}

	public void pushDown()
	{
		moving =true;
		movingDown = true;
	}

	public void getUp()
	{
		permDown = false;
		moving = true;
		movingDown = false;
	}
}
