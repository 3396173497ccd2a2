/*
 * Represents a solid, spriteless level element whose collision mask is a single polygon, drawn as
 * a chain of line segments and carrying a left-side and a right-side gravity direction in radians.
 * Polygon points can be set relative to the entity or in world coordinates. setPolygonDefinition
 * rebuilds the mask and carries the per-edge surface types over by index, while setMask and
 * maskChanged refresh a cached list of those types that draw reads to dash non-normal edges. The
 * level editor reaches the polygon and both directions through setter/getter pairs registered in
 * loadLevelEditorMethods, and checkRegion decides activity from the edges, the vertices and the
 * movement path.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.SurfaceTypes;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.List;

public class GravityLine extends DribbleEntity {

	/**
	 * Directions are stored in radians; the defaults π/2 and 3π/2 equal the 90 and 270 degrees the
	 * level editor offers as default arguments.
	 */
	private float leftDirection = ((float) Math.PI)/2;
	private float rightDirection = (3 * ((float) Math.PI)/2);
	
	/**
	 * Surface type of each surface of the mask's first polygon, in order; setMask and maskChanged
	 * rebuild it, and draw reads it to choose a solid or dashed edge.
	 */
	private List<Integer> surfaceTypes = new ArrayList<Integer>();
	
	public GravityLine(GameWorld myWorld) {
		super(myWorld);
		setSprite(null);
		setDepth(0);
		setRotation(0);
		setPushDribble(false);
		setCollidingWithDribble(true);

		setSolid(true);
	}
	
	
	
	public void setPolygonDefinition(List<Vector2> maskPolygonDefinition) {
		// The current first polygon's surface types are saved before the mask is replaced, so they
		// can be put back onto the new mask's surfaces.
		List<Integer> maskSurfaceTypes = new ArrayList<Integer>();
		if (getMask().getSurfacesOfPolygon().size() > 0) {
			for (MaskSurface surface : getMask().getSurfacesOfPolygon().get(0)) {
				maskSurfaceTypes.add(surface.getSurfaceType());
			}
		}
		setMask(new Mask(this, maskPolygonDefinition, true));
		getMask().setOutline(maskPolygonDefinition, maskSurfaceTypes);
		
		if (getMask().getSurfacesOfPolygon().size() > 0) {
			// Types are copied back by index up to the shorter list: a 4-edge line redefined with
			// 3 edges keeps its first three types and drops the fourth, and extra new edges keep
			// whatever type the new mask gave them.
			for (int i = 0; i < maskSurfaceTypes.size() && i < getMask().getSurfacesOfPolygon().get(0).size(); i++) {
				getMask().getSurfacesOfPolygon().get(0).get(i).setSurfaceType(maskSurfaceTypes.get(i));
			}
		}
	}
	
	@Override
	public Entity setMask(Mask mask) {
		super.setMask(mask);
		// The pivot is the centre of the mask's bounding rectangle; for example, x 10 and width 40
		// give a pivot x of 30.
		Rectangle boundingRect = mask.getBoundingRectangle();
		setPivot(boundingRect.x + (boundingRect.width/2), boundingRect.y + (boundingRect.height/2));
		
		surfaceTypes = new ArrayList<Integer>();
		if (getMask().getSurfacesOfPolygon().size() > 0) {
			for (MaskSurface maskSurface : getMask().getSurfacesOfPolygon().get(0)) {
				surfaceTypes.add(maskSurface.getSurfaceType());
			}
		}
		
		return this;
	}
	
	@Override
	public void maskChanged() {
		super.maskChanged();
		surfaceTypes = new ArrayList<Integer>();
		if (getMask().getSurfacesOfPolygon().size() > 0) {
			for (MaskSurface maskSurface : getMask().getSurfacesOfPolygon().get(0)) {
				surfaceTypes.add(maskSurface.getSurfaceType());
			}
		}
	}
	
	/**
	 * Converts world points to entity-relative points by subtracting getPos(false) from each
	 * vector in place, so the caller's list is changed before it is passed on.
	 */
	public void setAbsolutePolygonDefinition(List<Vector2> polygonDefinition) {
	
		for (int i = 0; i < polygonDefinition.size(); i++) {
			polygonDefinition.get(i).sub(getPos(false));
		}
		setPolygonDefinition(polygonDefinition);
		
	}
	
	public List<Vector2> getPolygonDefinition() {
		// Only the mask's first polygon is used; an empty list is returned when the mask has none.
		List<List<Vector2>> polygonDefinition = getMask().getBasePointsOfPolygons();
		return (polygonDefinition.size() > 0) ? polygonDefinition.get(0) : new ArrayList<Vector2>();
	}
	
	public List<Vector2> getAbsolutePolygonDefinition() {
		List<List<Vector2>> polygonDefinition = getMask().getBasePointsOfPolygons();
		
		if (polygonDefinition.size() > 0) {
			// Each returned base point is shifted by getPos(false) in place to give world
			// coordinates, the inverse of setAbsolutePolygonDefinition.
			for (int i = 0; i < polygonDefinition.get(0).size(); i++) {
				polygonDefinition.get(0).get(i).add(getPos(false));
			}
		}
		
		return (polygonDefinition.size() > 0) ? polygonDefinition.get(0) : new ArrayList<Vector2>();
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		List<Vector2> polygonDefinition = getAbsolutePolygonDefinition();
		
		// Edges join consecutive points only, so no segment runs from the last point back to the
		// first. Edge i uses surfaceTypes[i] and is drawn solid when the cache is shorter.
		for (int i = 0; i < polygonDefinition.size()-1; i++) {
			if (i < surfaceTypes.size() && surfaceTypes.get(i) != SurfaceTypes.NORMAL) {
				// Dashes are 5 units long and start every 10 units while j < distance - 5, so a
				// 32-unit edge gets dashes at 0–5, 10–15 and 20–25.
				float distance = FenrelorMath.distance(new Vector2(polygonDefinition.get(i).x, polygonDefinition.get(i).y),
						new Vector2(polygonDefinition.get(i+1).x, polygonDefinition.get(i+1).y));
				float direction = FenrelorMath.direction(new Vector2(polygonDefinition.get(i).x, polygonDefinition.get(i).y),
						new Vector2(polygonDefinition.get(i+1).x, polygonDefinition.get(i+1).y));
				
				// Dashed line for special surfaces
				for (float j = 0; j < distance-5; j += 10) {
					AssetLoader.spriteBlack.drawMonocolorLine(polygonDefinition.get(i).x + ((float) Math.cos(direction) * j), 
							polygonDefinition.get(i).y + ((float) Math.sin(direction) * j),
							polygonDefinition.get(i).x + ((float) Math.cos(direction) * (j+5)), 
							polygonDefinition.get(i).y + ((float) Math.sin(direction) * (j+5)), 
							3, 0.5f, renderer);
				}
			} else {
				AssetLoader.spriteBlack.drawMonocolorLine(polygonDefinition.get(i).x, polygonDefinition.get(i).y, polygonDefinition.get(i+1).x, polygonDefinition.get(i+1).y, 3, 1, renderer);
			}
		}
	}
	
	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();

		// Each entry pairs a setter, with its label and default argument, with the getter the
		// editor reads back; the polygon is edited in world coordinates and the directions in
		// degrees.
		levelEditorMethods.add(new Pair<Method, Method>(new Method(GravityLine.class, "setAbsolutePolygonDefinition", "Defining Polygon ", new Object[]{new ArrayList<Vector2>()}),
				new Method(GravityLine.class, "getAbsolutePolygonDefinition")));
		levelEditorMethods.add(new Pair<Method, Method>(new Method(GravityLine.class, "setLeftDirectionDegrees", "Left Side Gravity ", new Object[]{90f}),
				new Method(GravityLine.class, "getLeftDirectionDegrees")));
		levelEditorMethods.add(new Pair<Method, Method>(new Method(GravityLine.class, "setRightDirectionDegrees", "Right Side Gravity ", new Object[]{270f}),
				new Method(GravityLine.class, "getRightDirectionDegrees")));
	}
	
	@Override
	public boolean checkRegion() {
		boolean isActive = false;
		
		// Without a polygon, or when the world is not using regions, the line reports inactive.
		if (getMask().getPointsOfPolygons().size() > 0 && getWorld().isUsingRegions()) {
			List<Vector2> polygonPoints = getMask().getPointsOfPolygons().get(0);
			for (int i = 0; i < polygonPoints.size(); i++) {
				// The last index pairs the final point with the first, so the closing edge is
				// tested too. Points are local, so getPos(false) is added to copies.
				if (i >= polygonPoints.size()-1) {
					if (!getWorld().outsideRegion(polygonPoints.get(i).cpy().add(getPos(false)), polygonPoints.get(0).cpy().add(getPos(false)))) {
						isActive = true;
						break;
					}
				} else {
					if (!getWorld().outsideRegion(polygonPoints.get(i).cpy().add(getPos(false)), polygonPoints.get(i+1).cpy().add(getPos(false)))) {
						isActive = true;
						break;
					}
				}
			}
			
			// Segments of the movement path, including the one back to its start, also make the
			// line active; these points are used as stored, with no position added.
			if (getPointsToMoveBetween() != null) {
				for (int i = 0; i < getPointsToMoveBetween().size(); i++) {
					if (i >= getPointsToMoveBetween().size() - 1) {
						if (!getWorld().outsideRegion(getPointsToMoveBetween().get(i), getPointsToMoveBetween().get(0))) {
							isActive = true;
							break;
						}
					} else {
						if (!getWorld().outsideRegion(getPointsToMoveBetween().get(i), getPointsToMoveBetween().get(i+1))) {
							isActive = true;
							break;
						}
					}
				}
			}
			
			// Each vertex is tested on its own as a last check; a break only leaves the current
			// loop, and no later loop resets isActive to false.
			for (Vector2 polygonPoint : polygonPoints) {
				if (!getWorld().outsideRegion(polygonPoint.cpy().add(getPos(false)))) {
					isActive = true;
					break;
				}
			}
		}
		
		return isActive;
	}



	public float getLeftDirection() {
		return leftDirection;
	}



	public void setLeftDirection(float leftDirection) {
		this.leftDirection = leftDirection;
	}



	public float getRightDirection() {
		return rightDirection;
	}



	public void setRightDirection(float rightDirection) {
		this.rightDirection = rightDirection;
	}



	public float getLeftDirectionDegrees() {
		// Setting 90 degrees stores about 1.5708 radians, and the getter returns 90 again up to
		// float rounding.
		return (float) ((leftDirection * 180) / Math.PI);
	}



	public void setLeftDirectionDegrees(float leftDirection) {
		this.leftDirection = (float) ((leftDirection * Math.PI) / 180);
	}



	public float getRightDirectionDegrees() {
		return (float) ((rightDirection * 180) / Math.PI);
	}



	public void setRightDirectionDegrees(float rightDirection) {
		this.rightDirection = (float) ((rightDirection * Math.PI) / 180);
	}


	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
	}
	
}
