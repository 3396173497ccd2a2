/*
 * Base for enemies: die() records the enemy's id position and where it died in the DribbleWorld's
 * defeated-enemy list and marks it dead, which isDead() then reports.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameWorld.GameWorld;

public class Enemy extends DribbleEntity
{
	private boolean isDead = false;

	public Enemy( GameWorld myWorld)
	{
		super( myWorld);		
	}

	public void die( Vector2 deadPos)
	{
		((DribbleWorld)getWorld()).addToLevelDefeatedEnemies( getIdPos(), deadPos);
		isDead = true;
	}

	public boolean isDead()
	{
		return isDead;
	}
}
