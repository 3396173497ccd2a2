package com.fenrelor.GameEngine;

import com.fenrelor.GameWorld.GameWorld;

/**
 * An entity that draws in world coordinates of its own choosing rather than at a position, so it
 * is never outside the region and is always updated.
 */
public class AbsoluteEntity extends Entity
{
	public AbsoluteEntity(GameWorld myWorld)
	{
		super(myWorld);
		setForceUpdate(true);
	}
	
	@Override
	public boolean checkRegion()
	{
		return true;
	}
	
	@Override
	public boolean isWithinRegion()
	{
		return true;
	}
}
