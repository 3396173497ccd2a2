/*
 * Collision mask piece for a single line segment in the entity's local frame. It keeps the
 * untransformed endpoints as base points and derives the working endpoints by rotating and scaling
 * them about the pivot, then refits a bounding rectangle. Against a circle it checks whether the
 * segment crosses the circle by solving a quadratic in the segment parameter. Against a polygon it
 * checks whether either endpoint lies inside, and against another surface it uses a segment
 * intersection test.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.Utils.FenrelorMath;

public class MaskSurface extends MaskPart
{
	/**
	 * Base points are the untransformed endpoints. offset moves them, and setTransformations
	 * derives point1 and point2 from them.
	 */
	private Vector2 basePoint1 = null;
	private Vector2 basePoint2 = null;
	private Vector2 point1 = null;
	private Vector2 point2 = null;
	/**
	 * Scratch polygon reused by collides for polygon tests.
	 */
	Polygon polygon = new Polygon();
	
	public MaskSurface(float x1, float y1, float x2, float y2, Entity masterEntity)
	{
		super(masterEntity);
		
		// No transform runs here, so boundingRect stays null until setTransformations is called,
		// and until then every overlaps check passes.
		point1 = new Vector2(x1, y1);
		point2 = new Vector2(x2, y2);
		
		basePoint1 = new Vector2(x1, y1);
		basePoint2 = new Vector2(x2, y2);
	}
	
	public MaskSurface(Entity masterEntity)
	{
		super(masterEntity);
		
		point1 = new Vector2(0,0);
		point2 = new Vector2(0,0);
		
		basePoint1 = new Vector2(0,0);
		basePoint2 = new Vector2(0,0);
	}
	
	@Override
	public void draw(GameRenderer renderer, Color color)
	{
		renderer.getShapeRenderer().setColor(color);
		// Endpoints are local, so the master's world position is added to each one.
		renderer.getShapeRenderer().line(
				getMaster().getPos(false).x + point1.x, getMaster().getPos(false).y + point1.y,
				getMaster().getPos(false).x + point2.x, getMaster().getPos(false).y + point2.y);
	}
	
	@Override
	public boolean collides(MaskPart otherPart, float xOffset, float yOffset)
	{
		if(otherPart instanceof MaskCircle)
		{
			// A cheap bounding-rectangle check before the exact quadratic test. When either check
			// fails, control falls to the final return false.
			if(overlaps(otherPart, xOffset, yOffset))
			{
				Circle otherCircle = ((MaskCircle)otherPart).getCircle();
		
				// ax2 + bx + c = 0
				// x = (-b +/- sqrt(b^2-4ac)) / 2a
				// Equation of line bewteen points a and b
				// (coef_x*x + offset_x)
				// (coef_y*y + offset_y)
				float coef_x = point1.x - point2.x;
				// The segment is P(t) = point2 + t·(point1 − point2), with t=0 at point2 and t=1
				// at point1, and the quadratic solves |P(t) − centre|² = r².
				float coef_y = point1.y - point2.y;
				float offset_x = point2.x - otherCircle.x - xOffset;
				float offset_y = point2.y - otherCircle.y - yOffset;
			
				float a = (coef_x*coef_x) + (coef_y*coef_y);
				float b = 2*((offset_x*coef_x) + (offset_y*coef_y));
				float c = (offset_x*offset_x) + (offset_y*offset_y) - (otherCircle.radius * otherCircle.radius);
				// Example: point1 (2,0), point2 (0,0), circle at (1,0) with r 0.5: a=4, b=−4,
				// c=0.75, so the discriminant is 4 and the roots are 0.25 and 0.75, both in [0,1],
				// giving a hit.
				float discriminate = b*b-4*a*c;
			
				if ( discriminate >= 0 ) 
				{
					discriminate = (float) Math.sqrt(discriminate);
					float r1 = (-b - discriminate) / (2*a);
					float r2 = (-b + discriminate) / (2*a);
				
					// The third case is a segment lying wholly inside the circle. With r 5 in the
					// example above, the roots are −2 and 3. If both endpoints coincide, a is 0,
					// the roots are NaN and the test gives false.
					return (r1 >= 0 && r1 <= 1) || (r2 >= 0 && r2 <= 1) || (r1 < 0 && r2 > 1);
				}
			}
		}
		else if(otherPart instanceof MaskPolygon)
		{
			// The other polygon's transformed vertices are in its own local frame, shifted by the
			// offsets, and this surface's endpoints are tested against them.
			polygon.setVertices(((MaskPolygon) otherPart).getPolygon().getTransformedVertices());
			polygon.translate(xOffset, yOffset);
			
			return polygon.contains(point1.x, point1.y) || polygon.contains(point2.x, point2.y);
		}
		else if(otherPart instanceof MaskSurface)
		{
			Vector2 otherPoint1 = ((MaskSurface) otherPart).getPoint1();
			Vector2 otherPoint2 = ((MaskSurface) otherPart).getPoint2();
			
			// The offsets are applied only to the other segment.
			return FenrelorMath.lineSegmentsIntersect(this.point1.x, this.point1.y, this.point2.x, this.point2.y,
					otherPoint1.x + xOffset, otherPoint1.y + yOffset, otherPoint2.x + xOffset, otherPoint2.y + yOffset);
		}
		
		return false;
	}
	
	public Vector2 getPoint1()
	{
		return point1;
	}
	
	public Vector2 getPoint2()
	{
		return point2;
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

	@Override
	public MaskPart setTransformations()
	{
		// point1
		float dist = (float) Math.sqrt(Math.pow(pivot.x - basePoint1.x, 2) + Math.pow(pivot.y - basePoint1.y, 2));
		float dir = (float) Math.atan2(pivot.y - basePoint1.y, pivot.x - basePoint1.x);
		point1.set(
				(pivot.x - ((float) Math.cos(dir+(rotation*Math.PI/180))*dist)*scale),
				(pivot.y - ((float) Math.sin(dir+(rotation*Math.PI/180))*dist)*scale));
		// point 2
		dist = (float) Math.sqrt(Math.pow(pivot.x - basePoint2.x, 2) + Math.pow(pivot.y - basePoint2.y, 2));
		dir = (float) Math.atan2(pivot.y - basePoint2.y, pivot.x - basePoint2.x);
		point2.set(
				(pivot.x - ((float) Math.cos(dir+(rotation*Math.PI/180))*dist)*scale),
				(pivot.y - ((float) Math.sin(dir+(rotation*Math.PI/180))*dist)*scale));
		
		setBoundingRect();
		return this;
	}

	private void setBoundingRect()
	{
		// Created on first use, which is why it is null before any transform has run.
		if(boundingRect == null)
		{
			boundingRect = new Rectangle();
		}
		
		float minx = Math.min(point1.x, point2.x);
		float miny = Math.min(point1.y, point2.y);
		float width = Math.max(point1.x, point2.x) - minx;
		float height = Math.max(point1.y, point2.y) - miny;
		
		// For a horizontal or vertical segment, width or height is 0.
		boundingRect.set(minx, miny, width, height);
	}

	@Override
	public boolean collidesWithPoint(Vector2 point)
	{
		// Compares by reference, so this is true only for the very Vector2 instance returned by
		// getPoint1 or getPoint2, not for an equal point.
		return point == point1 || point == point2;
	}

	@Override
	public MaskPart offset(float x, float y)
	{
		// Offsets the base points, so the shift survives later rotation and scale changes.
		basePoint1.add(x, y);
		basePoint2.add(x, y);
		
		setTransformations();
		
		// Returns null rather than this, so a caller can't chain on the result.
		return null;
	}

	@Override
	public boolean collidesWithCircle(Vector2 center, float radius)
	{
		// Converts the world centre to the entity's local frame, then checks the endpoints first
		// and runs the same quadratic as collides, without the bounding-rectangle check.
		Vector2 temp = center.cpy().sub(getMaster().getPos(false));
		boolean collides = false;
		
		if(FenrelorMath.distance(temp, point1) <= radius || FenrelorMath.distance(temp, point2) <= radius)
		{
			collides = true;
		}
		else
		{
			Vector2 otherCircle = new Vector2(temp.x, temp.y);
			Vector2 coef = new Vector2(point1.x - point2.x, point1.y - point2.y);
			Vector2 offset = new Vector2(point2.x - otherCircle.x, point2.y - otherCircle.y);
		
			float a = (coef.x*coef.x) + (coef.y*coef.y);
			float b = 2*((offset.x*coef.x) + (offset.y*coef.y));
			float c = (offset.x*offset.x) + (offset.y*offset.y) - (radius * radius);
			float discriminate = b*b-4*a*c;
		
			if ( discriminate >= 0 ) 
			{
				discriminate = (float) Math.sqrt(discriminate);
				float r1 = (-b - discriminate) / (2*a);
				float r2 = (-b + discriminate) / (2*a);
			
				collides= (r1 >= 0 && r1 <= 1) || (r2 >= 0 && r2 <= 1) || (r1 < 0 && r2 > 1);
			}
		}
		
		return collides;
	}

	public Vector2 getBasePoint1()
	{
		return basePoint1;
	}
	
	public Vector2 getBasePoint2()
	{
		return basePoint2;
	}

}
