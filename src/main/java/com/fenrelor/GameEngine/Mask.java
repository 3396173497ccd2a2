package com.fenrelor.GameEngine;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * The collision mask of one entity: circles, polygons and outlines, in coordinates relative to
 * the entity's top-left position. A polygon takes part in collisions both as an area and through
 * its edge surfaces; an outline only through its edges. Pivot, rotation and scale apply to every
 * part.
 */
public class Mask
{
	private Entity master = null;
	private List<MaskPart> parts = new ArrayList<MaskPart>();
	/**
	 * The untransformed points and the edges of each polygon or outline, in the order added.
	 */
	private List<List<Vector2>> basePoints = new ArrayList<List<Vector2>>();
	private List<List<MaskSurface>> surfaces = new ArrayList<List<MaskSurface>>();
	private Vector2 pivot = new Vector2();
	private float rotation = 0;
	private float scale = 1;
	
	public Mask(Entity master)
	{
		this.master = master;
	}
	
	public Mask(Entity master, float width, float height)
	{
		this(master);
		addRectangle(0, 0, width, height, 0);
	}
	
	public Mask(Entity master, Vector2 center, float radius)
	{
		this(master);
		addPart(new MaskCircle(center, radius, master));
	}
	
	public Mask(Entity master, Vector2 topLeft, Vector2 size)
	{
		this(master);
		addRectangle(topLeft.x, topLeft.y, size.x, size.y, 0);
	}
	
	public Mask(Entity master, List<Vector2> points)
	{
		this(master);
		addPolygon(points, 0);
	}
	
	/**
	 * With outline true the points make an open line of edges with no area; see setOutline.
	 */
	public Mask(Entity master, List<Vector2> points, boolean outline)
	{
		this(master);
		if (outline)
			setOutline(points, new ArrayList<Integer>());
		else
			addPolygon(points, 0);
	}
	
	public void addPolygon(List<Vector2> points, int surfaceType)
	{
		addPolygon(points, new MaskPolygon(toVertices(points), master, surfaceType, MaskSurface.class));
	}
	
	/**
	 * One surface type per edge, edge i running from point i to the next.
	 */
	public void addPolygon(List<Vector2> points, List<Integer> surfaceTypes)
	{
		addPolygon(points, new MaskPolygon(toVertices(points), master, surfaceTypes, MaskSurface.class));
	}
	
	/**
	 * Edges of the given surface class, with their default surface types.
	 */
	public void addPolygon(List<Vector2> points, Class<? extends MaskSurface> surfaceClass)
	{
		addPolygon(points, new MaskPolygon(toVertices(points), master, surfaceClass));
	}
	
	public void addRectangle(float x, float y, float width, float height, int surfaceType)
	{
		List<Vector2> points = new ArrayList<Vector2>();
		// Clockwise on a y-down screen, so each edge's outward side is its left-hand normal.
		points.add(new Vector2(x, y));
		points.add(new Vector2(x + width, y));
		points.add(new Vector2(x + width, y + height));
		points.add(new Vector2(x, y + height));
		addPolygon(points, surfaceType);
	}
	
	/**
	 * Replaces every polygon and outline by one open line through the points: an edge from each
	 * point to the next, the last point not joined to the first. Edge i gets surface type i, and
	 * edges past the list keep type 0.
	 */
	public void setOutline(List<Vector2> points, List<Integer> surfaceTypes)
	{
		for (List<MaskSurface> edges : surfaces)
			parts.removeAll(edges);
		for (int i = parts.size() - 1; i >= 0; i--)
			if (parts.get(i) instanceof MaskPolygon)
				parts.remove(i);
		surfaces.clear();
		basePoints.clear();
		
		List<MaskSurface> edges = new ArrayList<MaskSurface>();
		for (int i = 0; i + 1 < points.size(); i++)
		{
			MaskSurface edge = new MaskSurface(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y, master);
			if (i < surfaceTypes.size())
				edge.setSurfaceType(surfaceTypes.get(i));
			edges.add(edge);
			addPart(edge);
		}
		surfaces.add(edges);
		basePoints.add(copy(points));
	}
	
	private void addPolygon(List<Vector2> points, MaskPolygon polygon)
	{
		addPart(polygon);
		for (MaskSurface edge : polygon.getParts())
			addPart(edge);
		surfaces.add(polygon.getParts());
		basePoints.add(copy(points));
	}
	
	private void addPart(MaskPart part)
	{
		part.setPivot(pivot);
		part.setRotation(rotation);
		part.setScale(scale);
		parts.add(part);
	}
	
	public List<MaskPart> getParts()
	{
		return parts;
	}
	
	public List<List<MaskSurface>> getSurfacesOfPolygon()
	{
		return surfaces;
	}
	
	/**
	 * The points of each polygon or outline after pivot, rotation and scale, as new vectors.
	 */
	public List<List<Vector2>> getPointsOfPolygons()
	{
		List<List<Vector2>> points = new ArrayList<List<Vector2>>();
		for (List<MaskSurface> edges : surfaces)
		{
			List<Vector2> polygonPoints = new ArrayList<Vector2>();
			for (MaskSurface edge : edges)
				polygonPoints.add(edge.getPoint1().cpy());
			// An outline's last point ends its last edge; a polygon's last edge ends at its first.
			if (edges.size() > 0 && !edges.get(edges.size() - 1).getBasePoint2().equals(edges.get(0).getBasePoint1()))
				polygonPoints.add(edges.get(edges.size() - 1).getPoint2().cpy());
			points.add(polygonPoints);
		}
		return points;
	}
	
	/**
	 * The points of each polygon or outline as given, as new vectors.
	 */
	public List<List<Vector2>> getBasePointsOfPolygons()
	{
		List<List<Vector2>> points = new ArrayList<List<Vector2>>();
		for (List<Vector2> polygonPoints : basePoints)
			points.add(copy(polygonPoints));
		return points;
	}
	
	/**
	 * The smallest rectangle around every part, relative to the entity's position. An empty mask
	 * gives an empty rectangle at (0, 0).
	 */
	public Rectangle getBoundingRectangle()
	{
		Rectangle bounds = null;
		for (MaskPart part : parts)
		{
			Rectangle partBounds;
			if (part instanceof MaskPolygon)
				partBounds = ((MaskPolygon) part).getPolygon().getBoundingRectangle();
			else
				partBounds = part.boundingRect;
			if (bounds == null)
				bounds = new Rectangle(partBounds);
			else
				bounds.merge(partBounds);
		}
		return bounds == null ? new Rectangle() : bounds;
	}
	
	public Mask setPivot(Vector2 pivot)
	{
		this.pivot = pivot.cpy();
		for (MaskPart part : parts)
			part.setPivot(this.pivot);
		return this;
	}
	
	public float getRotation()
	{
		return rotation;
	}
	
	public Mask setRotation(float rotation)
	{
		this.rotation = rotation;
		for (MaskPart part : parts)
			part.setRotation(rotation);
		return this;
	}
	
	public Mask setScale(float scale)
	{
		this.scale = scale;
		for (MaskPart part : parts)
			part.setScale(scale);
		return this;
	}
	
	private static float[] toVertices(List<Vector2> points)
	{
		float[] vertices = new float[points.size() * 2];
		for (int i = 0; i < points.size(); i++)
		{
			vertices[i * 2] = points.get(i).x;
			vertices[i * 2 + 1] = points.get(i).y;
		}
		return vertices;
	}
	
	private static List<Vector2> copy(List<Vector2> points)
	{
		List<Vector2> copy = new ArrayList<Vector2>();
		for (Vector2 point : points)
			copy.add(point.cpy());
		return copy;
	}
}
