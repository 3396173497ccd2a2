package com.fenrelor.GameEngine;

/**
 * One touching pair of mask parts. The collider part belongs to the entity whose collisionsWith
 * or collisionsWithAtPos was called, the collidee part to the entity passed to it.
 */
public class Collision
{
	private MaskPart colliderPart = null;
	private MaskPart collideePart = null;
	private boolean precise = false;
	
	public Collision(MaskPart colliderPart, MaskPart collideePart, boolean precise)
	{
		this.colliderPart = colliderPart;
		this.collideePart = collideePart;
		this.precise = precise;
	}
	
	public MaskPart getColliderPart()
	{
		return colliderPart;
	}
	
	public MaskPart getCollideePart()
	{
		return collideePart;
	}
	
	/**
	 * True when the two parts were tested exactly, edge or circle against the other part, rather
	 * than as two whole areas.
	 */
	public boolean isPrecise()
	{
		return precise;
	}
}
