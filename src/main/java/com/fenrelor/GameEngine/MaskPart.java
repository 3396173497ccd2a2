/*
 * Abstract piece of an entity's collision mask. It holds the pivot, rotation, scale and surface
 * type shared by all mask shapes, along with an optional bounding rectangle used as a quick
 * overlap test before the exact one. Subclasses supply the geometry, and their rotation and scale
 * setters recompute the transformed shape. Changing the surface type notifies the owning entity
 * through maskChanged.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

abstract public class MaskPart extends FenrelorObject
{
	private Entity masterEntity = null;	
	/**
	 * Stored by reference, so later changes to the passed Vector2 affect the pivot without
	 * recomputing the transform.
	 */
	protected Vector2 pivot = null; // Pivot point for transformations
	/**
	 * Stays null until a subclass computes it. While it is null, overlaps reports a hit.
	 */
	protected Rectangle boundingRect = null;
	protected float rotation = 0;
	protected float scale = 1;
	protected int surfaceType = 0;
	/**
	 * Scratch rectangle reused by overlaps instead of allocating a new one on each call.
	 */
	protected Rectangle offsetRectangle = new Rectangle();
	
	public MaskPart(Entity masterEntity)
	{
		this.masterEntity = masterEntity;
		this.pivot = new Vector2(0,0);
	}
	
	public Entity getMaster()
	{
		return masterEntity;
	}
	
	public MaskPart setPivot(Vector2 pivot)
	{
		this.pivot = pivot;
		
		// Update the transformations for the mask part
		setRotation(rotation);
		// Both setters recompute the transform, so the new pivot is applied by reapplying the
		// current rotation and scale.
		setScale(scale);
		
		return this;
	}
	
	public void setSurfaceType(int type)
	{
		surfaceType = type;
		// The master entity must be non-null here, or this throws.
		masterEntity.maskChanged();
	}
	
	public int getSurfaceType()
	{
		return surfaceType;
	}
	
	@Override
	protected void loadLevelEditorMethods()
	{
		// Setter first, getter second. The setter's default argument is surface type 0.
		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(MaskPart.class, "setSurfaceType", "Surface Type ", new Object[]{0}),
				new Method(MaskPart.class, "getSurfaceType")));
	}
	
	protected boolean overlaps(MaskPart part, float xOffset, float yOffset)
	{
		// A missing rectangle on either side counts as overlapping, so the exact test decides.
		// Example: this (0,0,2,2), other (5,0,1,1) with xOffset -4 becomes (1,0,1,1), which
		// overlaps.
		boolean overlaps = true;
		if (boundingRect != null && part.boundingRect != null)
		{
			offsetRectangle.set(part.boundingRect);
			offsetRectangle.x += xOffset; 
			offsetRectangle.y += yOffset;
			overlaps = boundingRect.overlaps(offsetRectangle);
		}
		
		return overlaps;
	}
	
	abstract public MaskPart offset(float x, float y);
	abstract public boolean collides(MaskPart otherPart, float xOffset, float yOffset);
	abstract public boolean collidesWithPoint(Vector2 point);
	abstract public boolean collidesWithCircle(Vector2 center, float radius);
	abstract public void draw(GameRenderer renderer, Color tint);
	abstract public MaskPart setRotation(float rotation);
	abstract public MaskPart setScale(float scale);
	abstract public MaskPart setTransformations();
}
