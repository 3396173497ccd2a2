/*
 * Keeps a circle's untransformed centre and radius, and rebuilds the transformed circle and its
 * bounding rectangle from pivot, rotation and scale whenever setRotation, setScale or offset
 * changes them. Circle-against-circle tests happen here. Tests against other part kinds are handed
 * to the other part with the offset turned around. Point and circle queries take world coordinates
 * and subtract the entity's top-left first.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;

/**
 * A circle mask part. The base centre is untransformed; the circle holds the centre after pivot,
 * scale and rotation, and the scaled radius.
 */
public class MaskCircle extends MaskPart
{
	private Vector2 baseCenter = null;
	private float baseRadius = 0;
	private Circle circle = new Circle();
	
	public MaskCircle(Vector2 center, float radius, Entity masterEntity)
	{
		super(masterEntity);
		
		// A copy, so offset can move the centre without changing the caller's vector.
		baseCenter = center.cpy();
		baseRadius = radius;
		setTransformations();
	}
	
	public Circle getCircle()
	{
		return circle;
	}
	
	@Override
	public void draw(GameRenderer renderer, Color color)
	{
		renderer.getShapeRenderer().setColor(color);
		renderer.getShapeRenderer().circle(getMaster().getPos(false).x + circle.x, getMaster().getPos(false).y + circle.y, circle.radius);
	}
	
	/**
	 * Another circle is tested here. Any other part tests itself against this circle, with the
	 * offset turned around.
	 */
	@Override
	public boolean collides(MaskPart otherPart, float xOffset, float yOffset)
	{
		if (otherPart instanceof MaskCircle)
		{
			Circle otherCircle = ((MaskCircle) otherPart).getCircle();
			// The offset moves the other circle into this entity's coordinates; circles that just
			// touch, at a distance equal to the sum of the radii, count as colliding.
			return Vector2.dst(circle.x, circle.y, otherCircle.x + xOffset, otherCircle.y + yOffset) <= circle.radius + otherCircle.radius;
		}
		
		return otherPart.collides(this, -xOffset, -yOffset);
	}
	
	@Override
	public boolean collidesWithPoint(Vector2 point)
	{
		Vector2 temp = point.cpy().sub(getMaster().getPos(false));
		
		return circle.contains(temp);
	}
	
	@Override
	public boolean collidesWithCircle(Vector2 center, float radius)
	{
		Vector2 temp = center.cpy().sub(getMaster().getPos(false));
		
		return temp.dst(circle.x, circle.y) <= circle.radius + radius;
	}
	
	@Override
	public MaskPart setRotation(float rotation)
	{
		this.rotation = rotation;
		setTransformations();
		
		return this;
	}
	
	@Override
	public MaskPart setScale(float scale)
	{
		this.scale = scale;
		setTransformations();
		
		return this;
	}
	
	/**
	 * The same rotation about the pivot as MaskSurface uses for its points.
	 */
	@Override
	public MaskPart setTransformations()
	{
		// Example: pivot (0, 0), base centre (10, 0), rotation 90 and scale 1 give dist 10 and dir
		// π, so the centre lands at (0, 10), turned clockwise on the y-down screen; scale also
		// stretches the distance from the pivot.
		float dist = (float) Math.sqrt(Math.pow(pivot.x - baseCenter.x, 2) + Math.pow(pivot.y - baseCenter.y, 2));
		float dir = (float) Math.atan2(pivot.y - baseCenter.y, pivot.x - baseCenter.x);
		circle.set(
				(pivot.x - ((float) Math.cos(dir+(rotation*Math.PI/180))*dist)*scale),
				(pivot.y - ((float) Math.sin(dir+(rotation*Math.PI/180))*dist)*scale),
				baseRadius * scale);
		
		if (boundingRect == null)
		{
			boundingRect = new Rectangle();
		}
		// The square around the circle, relative to the entity's top-left like the circle itself.
		boundingRect.set(circle.x - circle.radius, circle.y - circle.radius, circle.radius * 2, circle.radius * 2);
		
		return this;
	}
	
	@Override
	public MaskPart offset(float x, float y)
	{
		baseCenter.add(x, y);
		setTransformations();
		
		return this;
	}
}
