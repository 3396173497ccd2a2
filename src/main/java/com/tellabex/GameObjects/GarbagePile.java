/*
 * Column of trash stacked on a Trashcan. The can calls trashCanIsChanged to pass on its rotation,
 * alpha, scale and depth, and setCurrentHeight to change the height. Both put the pile
 * currentHeight away from the can's pivot along the rotated up direction, and if that move
 * overlaps Dribble they push Dribble by the same displacement. draw tiles the sprite back from the
 * pile toward the can, and setMaskToHeight sizes the collision rectangle to a tile count.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskPart;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;

public class GarbagePile extends DribbleEntity
{
	private float currentHeight = 0;

	List<Collision> collisions = new ArrayList<Collision>();


	public GarbagePile( GameWorld myWorld)
	{
		super( myWorld);
		setSprite( AssetLoader.spriteTrashPile);
		setPivot( getSprite().getWidth()/2f, 0);

		setPushDribble( true);
		setCollidingWithDribble( true);
		setSolid( true);
	}

	public void trashCanIsChanged( Trashcan trashcan)
	{
		// Passing null destroys the pile instead of moving it.
		if( trashcan != null)
		{
			setRotation( trashcan.getRotation());
			setAlpha( trashcan.getAlpha());
			setScale( trashcan.getScale());

			// Depth is one below the can's.
			setDepth( trashcan.getDepth() - 1);

			// Placed along the can's rotation, as setCurrentHeight does, currentHeight from its
			// pivot.
			float directionVal = (float)(getRotation()*Math.PI/180f - Math.PI/2f);
			Vector2 oldPos = getPos( false).cpy();

			setPos( new Vector2( trashcan.getPos( true).x + (float) Math.cos( directionVal) * currentHeight, trashcan.getPos( true).y + (float) Math.sin( directionVal) * currentHeight), true);

			Dribble dribble = getDribble();
			if( dribble != null)
			{
				collisions = collisionsWith( dribble, collisions);
				if( collisions.size() > 0)
				{
					//Moved into Dribble: find the contact from the old position, then push Dribble along with the movement.
					Vector2 posToMoveTo = getPos(false).cpy();
					setPos( oldPos, false);
					getMagnitudeToTouch( dribble, posToMoveTo.cpy().sub( getPos( false)), collisions);
					setPos( posToMoveTo, false);
					// If the contact search leaves no collisions, they are taken again at the new
					// position so a standing surface can still be found.
					if( collisions.isEmpty())
						collisions = collisionsWith( dribble, collisions);

					// The first collider part that is a MaskSurface becomes the surface Dribble is
					// pushed against; it stays null if there is none.
					MaskPart standingPart = null;
					for (Collision collision : collisions)
					{
						if (collision.getColliderPart() instanceof MaskSurface)
						{
							standingPart = collision.getColliderPart();
							break;
						}
					}
					// Dribble's target is its own position plus the pile's displacement. For
					// example, a pile moving from y 100 to y 90 moves Dribble 10 px up as well.
					dribble.push( new Vector2( dribble.getPos(false).x + getPos(false).x - oldPos.x, dribble.getPos(false).y + getPos(false).y - oldPos.y), false, this, standingPart);
				}
			}

		}
		else
			destroy();
	}

	/**
	 * Uses the pile's own rotation, last copied from a can, with the given can's pivot, so
	 * trashcan must not be null. At rotation 0 the direction is -90 degrees, putting the pile
	 * currentHeight px above the pivot in y.
	 */
	public void setCurrentHeight( float currentHeight, Trashcan trashcan)
	{
		this.currentHeight = currentHeight;

		float directionVal = (float)(getRotation()*Math.PI/180f - Math.PI/2f);
		Vector2 oldPos = getPos( false).cpy();
		setPos( new Vector2( trashcan.getPos( true).x + (float)Math.cos( directionVal)*currentHeight, trashcan.getPos( true).y + (float)Math.sin( directionVal)*currentHeight), true);

		Dribble dribble = getDribble();
		if( dribble != null)
		{
			collisions = collisionsWith( dribble, collisions);
			if( collisions.size() > 0)
			{
				//Moved into Dribble: find the contact from the old position, then push Dribble along with the movement.
				Vector2 posToMoveTo = getPos(false).cpy();
				setPos( oldPos, false);
				getMagnitudeToTouch( dribble, posToMoveTo.cpy().sub( getPos( false)), collisions);
				setPos( posToMoveTo, false);
				if( collisions.isEmpty())
					collisions = collisionsWith( dribble, collisions);

				MaskPart standingPart = null;
				for (Collision collision : collisions)
				{
					if (collision.getColliderPart() instanceof MaskSurface)
					{
						standingPart = collision.getColliderPart();
						break;
					}
				}
				dribble.push( new Vector2( dribble.getPos(false).x + getPos(false).x - oldPos.x, dribble.getPos(false).y + getPos(false).y - oldPos.y), false, this, standingPart);
			}
		}
	}

	/**
	 * The rectangle is one sprite wide and amountOfGarbageDrawn sprite heights tall, with no scale
	 * applied.
	 */
	public void setMaskToHeight( int amountOfGarbageDrawn)
	{
		setMask( new Mask( this));
		getMask().addRectangle( 0, 0, getSprite().getWidth(), getSprite().getHeight()*amountOfGarbageDrawn, 0);
	}

	@Override
	public void draw( GameRenderer renderer)
	{
		// Rotation plus 90 degrees is the reverse of the placement direction, so tiles run from
		// the pile's position back toward the can's pivot.
		float directionVal = (float)(getRotation()*Math.PI/180f + Math.PI/2f);

		// The step is one scaled tile height. With height 16, scale 1 and currentHeight 40, tiles
		// go at 0, 16 and 32. A height of 0, or a scale of 0 or below, draws nothing.
		for( float i = 0; i < currentHeight && getScale() > 0; i += getSprite().getHeight()*getScale())
			getSprite().draw( getPos( true).x - getSprite().getWidth()/2f + (float)Math.cos( directionVal)*i, getPos( true).y + (float)Math.sin( directionVal)*i, 0, getScale(), getScale(), getRotation(), getSprite().getWidth()/2f, 0, getAlpha(), renderer);
	}
}
