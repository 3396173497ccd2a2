/*
 * Collision mask shaped as a polygon around the entity. From its vertices it builds one edge
 * surface per polygon side, closing the loop back to the first vertex. It creates each edge by
 * reflection from the requested surface class and falls back to a plain MaskSurface when that
 * fails. The constructors differ only in how edge surface types or level editor values are
 * applied. Rotation and scale about the pivot go into the libGDX Polygon transform, collision
 * tests work in entity-local coordinates, and offset moves both the polygon and its edges.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;

import java.util.ArrayList;
import java.util.List;

public class MaskPolygon extends MaskPart
{
	/**
	 * Edge k runs from vertex k to vertex k+1, and the last edge runs back to vertex 0.
	 */
	private List<MaskSurface> surfaces = null;
	private Polygon polygon = null;
	/**
	 * Scratch polygon reused by collides. draw uses its own local polygon instead.
	 */
	Polygon tempPolygon = new Polygon();
	
	public MaskPolygon(Entity masterEntity, Class surfaceClass)
	{
		// This constructor ignores surfaceClass and leaves the polygon with no vertices and no
		// edges.
		super(masterEntity);
		
		polygon = new Polygon();
		surfaces = new ArrayList<MaskSurface>();
	}
	
	public MaskPolygon(float[] vertices, Entity masterEntity, int surfaceType, Class surfaceClass)
	{
		super(masterEntity);
		
		polygon = new Polygon(vertices);
		
		surfaces = new ArrayList<MaskSurface>();
		
		float[] verticesCopy = polygon.getVertices();
		
		// Steps one vertex (an x,y pair) at a time. For a triangle of 6 floats: i=0 builds edge
		// v0→v1, i=2 builds v1→v2, and i=4 equals length-2 and builds the closing edge v2→v0.
		for(int i = 0; i < verticesCopy.length; i+= 2)
		{
			if(i != verticesCopy.length - 2)
			{
				try {
					// Needs a public (float, float, float, float, Entity) constructor. A missing
					// constructor, a failing constructor, a class that isn't a MaskSurface or a
					// null surfaceClass all land in the catch block and produce a plain
					// MaskSurface.
					surfaces.add((MaskSurface) surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance( 
						verticesCopy[i], verticesCopy[i + 1], verticesCopy[i + 2], verticesCopy[i + 3], masterEntity));
				} catch (Exception e1) {
					surfaces.add(new MaskSurface(
							verticesCopy[i], verticesCopy[i + 1], verticesCopy[i + 2], verticesCopy[i + 3], masterEntity));
				}
			}
			else
			{
				try {
					surfaces.add((MaskSurface) surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance( 
							verticesCopy[i], verticesCopy[i + 1], verticesCopy[0], verticesCopy[1], masterEntity));
				} catch (Exception e1) {
					surfaces.add(new MaskSurface(
							verticesCopy[i], verticesCopy[i + 1], verticesCopy[0], verticesCopy[1], masterEntity));
				}
			}
			
			// Every edge gets the same type. Each setSurfaceType call also calls maskChanged on
			// the master, so the master is notified once per edge.
			surfaces.get(surfaces.size()-1).setSurfaceType(surfaceType);
		}
	}
	
	/**
	 * Edges built by this constructor keep the default surface type 0.
	 */
	public MaskPolygon(float[] vertices, Entity masterEntity, Class surfaceClass)
	{
		super(masterEntity);
		
		polygon = new Polygon(vertices);
		
		surfaces = new ArrayList<MaskSurface>();
		
		float[] verticesCopy = polygon.getVertices();
		
		for(int i = 0; i < verticesCopy.length; i+= 2)
		{
			if(i != verticesCopy.length - 2)
			{
				try {
					surfaces.add((MaskSurface) surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance( 
						verticesCopy[i], verticesCopy[i + 1], verticesCopy[i + 2], verticesCopy[i + 3], masterEntity));
				} catch (Exception e1) {
					surfaces.add(new MaskSurface(
						verticesCopy[i], verticesCopy[i + 1], verticesCopy[i + 2], verticesCopy[i + 3], masterEntity));
				}
			}
			else
			{
				try {
					surfaces.add((MaskSurface) surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance( 
						verticesCopy[i], verticesCopy[i + 1], verticesCopy[0], verticesCopy[1], masterEntity));
				} catch (Exception e1) {
					surfaces.add(new MaskSurface(
						verticesCopy[i], verticesCopy[i + 1], verticesCopy[0], verticesCopy[1], masterEntity));
				}
			}
		}
	}
	
	/**
	 * levelEditorAttributes holds one list per edge, and each value is in the same order as that
	 * edge's level editor methods.
	 */
	public MaskPolygon(float[] vertices, Entity masterEntity, Class surfaceClass, List<List<Object>> levelEditorAttributes)
	{
		super(masterEntity);
		
		polygon = new Polygon(vertices);
		surfaces = new ArrayList<MaskSurface>();
		
		float[] verticesCopy = polygon.getVertices();
		
		for(int i = 0; i < verticesCopy.length; i+= 2)
		{
			if(i != verticesCopy.length - 2)
			{
				try {
					surfaces.add((MaskSurface) surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance( 
						verticesCopy[i], verticesCopy[i + 1], verticesCopy[i + 2], verticesCopy[i + 3], masterEntity));
				} catch (Exception e1) {
					surfaces.add(new MaskSurface(
						verticesCopy[i], verticesCopy[i + 1], verticesCopy[i + 2], verticesCopy[i + 3], masterEntity));
				}
			}
			else
			{
				try {
					surfaces.add((MaskSurface) surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance( 
						verticesCopy[i], verticesCopy[i + 1], verticesCopy[0], verticesCopy[1], masterEntity));
				} catch (Exception e1) {
					surfaces.add(new MaskSurface(
						verticesCopy[i], verticesCopy[i + 1], verticesCopy[0], verticesCopy[1], masterEntity));
				}
			}
			
			// Apply the level editor attributes of this edge through its setters
			if(i/2 < levelEditorAttributes.size())
			{
				// Edges past the end of levelEditorAttributes keep their defaults. A missing value
				// or a mismatched argument type throws, and the empty catch skips only that
				// attribute.
				for(int j = 0; j < surfaces.get(surfaces.size()-1).getLevelEditorMethods().size(); j++)
				{
					try
					{
						// getKey is the setter of the pair. For a plain MaskSurface, edge 1's
						// surface type is taken from levelEditorAttributes.get(1).get(0).
						surfaces.get(surfaces.size()-1).getLevelEditorMethods().get(j).getKey().getBaseMethod().
							invoke(surfaces.get(surfaces.size()-1), levelEditorAttributes.get(i/2).get(j));
					}
					catch(Exception e)
					{
					}
				}
			}
		}
	}

	/**
	 * Surface types are given per edge and indexed by edge number (i/2).
	 */
	public MaskPolygon(float[] vertices, Entity masterEntity, List<Integer> surfaceTypes, Class surfaceClass)
	{
		super(masterEntity);
		
		polygon = new Polygon(vertices);
		
		surfaces = new ArrayList<MaskSurface>();
		
		float[] verticesCopy = polygon.getVertices();
		
		for(int i = 0; i < verticesCopy.length; i+= 2)
		{
			if(i != verticesCopy.length - 2)
			{
				try {
					surfaces.add((MaskSurface) surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance( 
						verticesCopy[i], verticesCopy[i + 1], verticesCopy[i + 2], verticesCopy[i + 3], masterEntity));
				} catch (Exception e1) {
					surfaces.add(new MaskSurface(
							verticesCopy[i], verticesCopy[i + 1], verticesCopy[i + 2], verticesCopy[i + 3], masterEntity));
				}
			}
			else
			{
				try {
					surfaces.add((MaskSurface) surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance( 
							verticesCopy[i], verticesCopy[i + 1], verticesCopy[0], verticesCopy[1], masterEntity));
				} catch (Exception e1) {
					surfaces.add(new MaskSurface(
							verticesCopy[i], verticesCopy[i + 1], verticesCopy[0], verticesCopy[1], masterEntity));
				}
			}
			
			// Example: for a triangle with surfaceTypes [1, 2], edge 0 gets type 1, edge 1 gets
			// type 2, and the closing edge keeps type 0.
			if(i/2 < surfaceTypes.size())
			{
				surfaces.get(surfaces.size()-1).setSurfaceType(surfaceTypes.get(i/2));
			}
		}
	}
	

	@Override
	public void draw(GameRenderer renderer, Color color)
	{
		renderer.getShapeRenderer().setColor(color);
		// Allocates a new polygon on each draw. The transformed vertices are local to the entity,
		// and setting the position moves them to world coordinates.
		Polygon tempPolygon = new Polygon(polygon.getTransformedVertices());
		tempPolygon.setPosition(getMaster().getPos(false).x, getMaster().getPos(false).y);
		renderer.getShapeRenderer().polygon(tempPolygon.getTransformedVertices());
	}
	
	public List<MaskSurface> getParts()
	{
		return new ArrayList<MaskSurface>(surfaces);
	}
	
	@Override
	public boolean collides(MaskPart otherPart, float xOffset, float yOffset)
	{
		// Takes transformed vertices with no entity position applied, so the test runs in this
		// entity's local frame, and the other part is shifted by the offsets.
		tempPolygon.setVertices(polygon.getTransformedVertices());
		boolean collides = false;
		
		if(otherPart instanceof MaskCircle)
		{
			// Only the circle's centre is tested, so a circle that crosses an edge with its centre
			// outside the polygon gives false.
			collides = tempPolygon.contains(
					((MaskCircle)otherPart).getCircle().x + xOffset, ((MaskCircle)otherPart).getCircle().y + yOffset);
		}
		else if(otherPart instanceof MaskPolygon)
		{
			
		}
		else if(otherPart instanceof MaskSurface)
		{
			// True only when at least one endpoint of the other segment lies inside this polygon.
			collides = tempPolygon.contains(
					((MaskSurface)otherPart).getPoint1().x + xOffset, ((MaskSurface)otherPart).getPoint1().y + yOffset) ||
					tempPolygon.contains(((MaskSurface)otherPart).getPoint2().x + xOffset, ((MaskSurface)otherPart).getPoint2().y + yOffset);
		}
		
		return collides;
	}
	
	public Polygon getPolygon()
	{
		// Returns the live polygon, so changes made through it change this mask.
		return polygon;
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
		// libGDX applies origin, scale and rotation (in degrees) when computing transformed
		// vertices. The position is left at its default, and callers add the entity position
		// themselves.
		polygon.setOrigin(pivot.x, pivot.y);
		polygon.setScale(scale, scale);
		polygon.setRotation(rotation);
		
		return this;
	}

	@Override
	public boolean collidesWithPoint(Vector2 point)
	{
		// Converts the world point to the entity's local frame before testing.
		Vector2 temp = point.cpy().sub(getMaster().getPos(false));
		
		return polygon.contains(temp.x, temp.y);
	}

	@Override
	public MaskPart offset(float x, float y)
	{
		float[] vertices = polygon.getVertices();
		
		// Even indices hold x values and odd indices hold y values.
		for(int i = 0; i < vertices.length; i+=2)
		{
			vertices[i] += x;
			vertices[i+1] += y;
		}
		
		// The rebuilt polygon starts with default origin, scale and rotation, so
		// setTransformations is applied again to restore them. The edges move with it.
		polygon = new Polygon(vertices);
		setTransformations();
		// Edges move by the same amount so that they stay on the polygon's sides.
		for(MaskSurface surface : surfaces)
		{
			surface.offset(x, y);
		}
		return this;
	}

	@Override
	public boolean collidesWithCircle(Vector2 center, float radius)
	{
		return false;
	}
}
